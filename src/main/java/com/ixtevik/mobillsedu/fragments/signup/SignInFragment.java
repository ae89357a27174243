/*
 * Shows the sign-in choice screen and, once the view exists, wires its three buttons to
 * SignInClickListener with indices 0, 1 and 2. onAttach captures the host context when it
 * implements AuthListener, so the Google button can reach it. Views are found through a
 * per-fragment HashMap cache that is emptied when the view is destroyed, so later lookups search
 * the new view hierarchy rather than the old one.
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

public final class SignInFragment extends BaseLoggingFragment {

    public AuthListener listener;

    public SignInFragment() {
        super(R.layout.fragment_sign_in);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        ((MaterialButton) _$_findCachedViewById(R.id.signInGoogle)).setOnClickListener(new SignInClickListener(0, this));

        ((MaterialButton) _$_findCachedViewById(R.id.signInEmail)).setOnClickListener(new SignInClickListener(1, this));

        ((MaterialButton) _$_findCachedViewById(R.id.signInOtherOptions)).setOnClickListener(new SignInClickListener(2, this));
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);

        // Other contexts leave listener null, and the click listener checks for null before using
        // it.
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
        // Runs after super so cached references to the destroyed hierarchy's views are dropped;
        // otherwise they would be returned for the next view.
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

        // The int key is boxed to Integer. A stored null also counts as a miss, so the search is
        // repeated for an id that was not found.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            // getView is null before the view is created or after it is destroyed, and nothing is
            // cached in that case.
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
