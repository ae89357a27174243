/*
 * Shows the sign-up options screen, binding its Google, Apple and e-mail buttons to
 * SignUpOptionsClickListener as indices 0, 1 and 2. onAttach keeps the host as AuthListener when
 * possible, so Google sign-up can be started. Views are found on demand through a HashMap cache
 * that is emptied when the view is torn down.
 */
package com.ixtevik.mobillsedu.fragments.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.ixtevik.mobillsedu.R;

import java.util.HashMap;

import unnamed.AuthListener;
import unnamed.BaseLoggingFragment;
import kotlin.jvm.internal.Intrinsics;

public final class SignUpOptionsFragment extends BaseLoggingFragment {

  /**
   * A constant 0 that SignUpOptionsClickListener reads in its Apple branch.
   */
  public static final int placeholderCode = 0;
  public AuthListener listener;

  public SignUpOptionsFragment() {
    super(R.layout.fragment_sign_up_options);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);

    ((MaterialButton) _$_findCachedViewById(R.id.signUpGoogle)).setOnClickListener(new SignUpOptionsClickListener(0, this));

    ((MaterialButton) _$_findCachedViewById(R.id.signUpApple)).setOnClickListener(new SignUpOptionsClickListener(1, this));

    ((MaterialButton) _$_findCachedViewById(R.id.signUpEmail)).setOnClickListener(new SignUpOptionsClickListener(2, this));
  }

  @Override
  public void onAttach(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    // Non-AuthListener hosts leave listener null.
    if (context instanceof AuthListener) {
      this.listener = (AuthListener) context;
    }
  }

  @Override
  public void onViewDestroyed() {
    HashMap viewCache = this.viewCache;
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing after super stops stale views from being returned once a new view is created.
    HashMap viewCache = this.viewCache;
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  // Looks up a view by id, caching the result until the cache is cleared.
  public View _$_findCachedViewById(int viewId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    // A miss, or a stored null, triggers a fresh findViewById on the current root.
    View view = (View) this.viewCache.get(viewId);
    if (view == null) {
      View rootView = this.getView();
      // Before the view exists or after it is destroyed, null is returned and nothing is cached.
      if (rootView == null) {
        return null;
      }

      view = rootView.findViewById(viewId);
      this.viewCache.put(viewId, view);
    }

    return view;
  }

  public HashMap viewCache;
}
