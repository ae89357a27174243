/*
 * Turns clicks on the sign-up screen's buttons into actions. The index set at construction picks
 * the branch, and the fragment, held as Object, is cast to SignUpFragment on each click. Google is
 * delegated to the fragment's AuthListener, while e-mail and other options navigate to the
 * register and sign-up options screens.
 */
package com.ixtevik.mobillsedu.fragments.signup;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.ixtevik.mobillsedu.R;

import unnamed.AuthListener;

public final class SignUpClickListener implements View.OnClickListener {

  public final int index;
  public final Object fragment;

  public SignUpClickListener(int index, Object fragment) {
    this.index = index;
    this.fragment = fragment;
  }

  // index 0: Google sign-up, 1: e-mail sign-up, 2: other options
  @Override
  public final void onClick(View it) {
    if (this.index != 0) {
      if (this.index != 1) {
        if (this.index != 2) {
          throw null;
        } else {
          NavHostFragment.findNavController((SignUpFragment) this.fragment)
                  .navigate(R.id.action_signUpFragment_to_signUpOptionsFragment);

        }
      } else {
        NavHostFragment.findNavController((SignUpFragment) this.fragment)
                .navigate(R.id.action_signUpFragment_to_registerFragment);
      }
    } else {
      // Stays null unless the host context implements AuthListener, in which case the click is a
      // no-op.
      AuthListener listener = ((SignUpFragment) this.fragment).listener;
      if (listener != null) {
        listener.onGoogleClicked();
      }

    }
  }
}
