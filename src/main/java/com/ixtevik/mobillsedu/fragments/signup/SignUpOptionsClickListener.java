/*
 * Turns clicks on the sign-up options screen into actions, with the index set at construction
 * selecting the branch. On each click the fragment, held as Object, is cast to
 * SignUpOptionsFragment. Google goes to the host's AuthListener, one button only shows a toast
 * through showToast, and e-mail navigates to the register screen.
 */
package com.ixtevik.mobillsedu.fragments.signup;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.ixtevik.mobillsedu.R;

import unnamed.AuthListener;
import unnamed.BaseLoggingFragment;

public final class SignUpOptionsClickListener implements View.OnClickListener {

  public final int index;
  public final Object fragment;

  public SignUpOptionsClickListener(int index, Object fragment) {
    this.index = index;
    this.fragment = fragment;
  }

  // index 0: Google sign-up, 1: Apple sign-up (not available), 2: e-mail sign-up
  @Override
  public final void onClick(View it) {
    if (this.index != 0) {
      if (this.index != 1) {
        if (this.index != 2) {
          throw null;
        } else {
          NavHostFragment.findNavController((SignUpOptionsFragment) this.fragment)
                  .navigate(R.id.action_signUpOptionsFragment_to_registerFragment);

        }
      } else {
        BaseLoggingFragment baseFragment = (SignUpOptionsFragment) this.fragment;
        int code = SignUpOptionsFragment.placeholderCode;
        // A fixed literal message shown in a toast; no navigation or sign-up happens on this
        // branch.
        String message = "N\u00e3o implementado";
        baseFragment.showToast(message);
      }
    } else {
      // Null when the host context does not implement AuthListener, and the click then does
      // nothing.
      AuthListener listener = ((SignUpOptionsFragment) this.fragment).listener;
      if (listener != null) {
        listener.onGoogleClicked();
      }

    }
  }
}
