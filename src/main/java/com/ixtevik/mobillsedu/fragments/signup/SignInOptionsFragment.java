/*
 * Shows the sign-in options screen, with Google, Apple and e-mail buttons bound to
 * SignInOptionsClickListener as indices 0, 1 and 2. onAttach keeps the host as AuthListener when
 * it implements it, so the listener can start Google sign-in. Views come from a HashMap cache that
 * is filled on demand and cleared when the view is torn down.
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

public final class SignInOptionsFragment extends BaseLoggingFragment {

    /**
     * A constant 0 that SignInOptionsClickListener reads in its Apple branch.
     */
    public static final int placeholderCode = 0;
    public AuthListener listener;

    public SignInOptionsFragment() {
        super(R.layout.fragment_sign_in_options);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        ((MaterialButton) _$_findCachedViewById(R.id.signInGoogle)).setOnClickListener(new SignInOptionsClickListener(0, this));

        ((MaterialButton) _$_findCachedViewById(R.id.signInApple)).setOnClickListener(new SignInOptionsClickListener(1, this));

        ((MaterialButton) _$_findCachedViewById(R.id.signInEmail)).setOnClickListener(new SignInOptionsClickListener(2, this));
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
        // Clearing after super keeps a later view from being served stale views of the old
        // hierarchy.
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

        // A miss, including a previously stored null, falls through to a fresh search in the
        // current root view.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            // No view yet or already destroyed: null is returned and the cache is left unchanged.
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
