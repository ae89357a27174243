/*
 * Turns a click on one of the sign-in screen's buttons into an action, with one class serving all
 * the buttons. The index fixed at construction picks the branch. The fragment is stored as Object
 * and cast to SignInFragment on every click, so callers must pass one. Google sign-in goes to the
 * fragment's AuthListener, and the other choices navigate through the fragment's NavController.
 */
package com.ixtevik.mobillsedu.fragments.signup;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.ixtevik.mobillsedu.R;

import unnamed.AuthListener;

public final class SignInClickListener implements View.OnClickListener {

    public final int index;
    public final Object fragment;

    public SignInClickListener(int index, Object fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    // index 0: Google sign-in, 1: e-mail sign-in, 2: other options
    @Override
    public final void onClick(View it) {
        switch(this.index) {
            case 0:
                AuthListener listener = ((SignInFragment)this.fragment).listener;
                // The fragment sets the listener only when its host context implements
                // AuthListener, so otherwise the click does nothing.
                if (listener != null) {
                    listener.onGoogleClicked();
                }

                return;
            case 1:
                NavHostFragment.findNavController((SignInFragment)this.fragment).navigate(R.id.action_signInFragment_to_signInEmailFragment);
                return;
            case 2:
                NavHostFragment.findNavController((SignInFragment)this.fragment).navigate(R.id.action_signInFragment_to_signInOptionsFragment);
                return;
            default:
                throw null;
        }
    }
}
