/*
 * Turns clicks on the sign-in options screen into actions, with the index set at construction
 * choosing the branch. On each click the fragment, held as Object, is cast to
 * SignInOptionsFragment. Google asks the host's AuthListener, one button only shows a toast
 * through the fragment's showToast, and e-mail sign-in navigates to its screen.
 */
package com.ixtevik.mobillsedu.fragments.signup;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.ixtevik.mobillsedu.R;

import unnamed.AuthListener;
import unnamed.BaseLoggingFragment;

public final class SignInOptionsClickListener implements View.OnClickListener {

  public final int index;
  public final Object fragment;

  public SignInOptionsClickListener(int index, Object fragment) {
    this.index = index;
    this.fragment = fragment;
  }

  // index 0: Google sign-in, 1: Apple sign-in (not available), 2: e-mail sign-in
  @Override
  public final void onClick(View it) {
    if (this.index != 0) {
      if (this.index != 1) {
        if (this.index != 2) {
          throw null;
        } else {
          NavHostFragment.findNavController((SignInOptionsFragment) this.fragment)
                  .navigate(R.id.action_signInOptionsFragment_to_signInEmailFragment);

        }
      } else {
        BaseLoggingFragment baseFragment = (SignInOptionsFragment) this.fragment;
        int code = SignInOptionsFragment.placeholderCode;
        // A fixed literal message shown in a toast; nothing is navigated or signed in on this
        // branch.
        String message = "N\u00e3o implementado";
        baseFragment.showToast(message);
      }
    } else {
      // Null when the host context does not implement AuthListener, and the click is then ignored.
      AuthListener listener = ((SignInOptionsFragment) this.fragment).listener;
      if (listener != null) {
        listener.onGoogleClicked();
      }

    }
  }
}
