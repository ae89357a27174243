/*
 * Shows the sign-up screen and wires its three buttons to SignUpClickListener with indices 0 to 2.
 * It also builds a notice whose links point to the terms of use and privacy policy URLs read from
 * Firebase Remote Config. The Remote Config instance comes lazily from SignUpRemoteConfigProvider
 * on first use. onAttach captures the host as AuthListener when it implements it, and views are
 * found through a HashMap cache that is cleared when the view is destroyed.
 */
package com.ixtevik.mobillsedu.fragments.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtevik.mobillsedu.R;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.AuthListener;
import unnamed.BaseLoggingFragment;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

public final class SignUpFragment extends BaseLoggingFragment {

    public AuthListener listener;
    /**
     * NONE thread-safety mode means the provider runs once on the first getValue without any
     * locking, so access must stay on one thread. The two reads in onViewCreated share the same
     * instance.
     */
    public final Lazy remoteConfigLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new SignUpRemoteConfigProvider(this, null, null));

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        ((MaterialButton) _$_findCachedViewById(R.id.signUpGoogle)).setOnClickListener(new SignUpClickListener(0, this));
        ((MaterialButton) _$_findCachedViewById(R.id.signUpEmail)).setOnClickListener(new SignUpClickListener(1, this));
        ((MaterialButton) _$_findCachedViewById(R.id.signUpOtherOptions)).setOnClickListener(new SignUpClickListener(2, this));

        // Both values are inserted as raw href text in the notice below.
        String privacyPolicyUrl = ((FirebaseRemoteConfig) remoteConfigLazy.getValue()).getString("privacy_policy_url");
        String termOfUseUrl = ((FirebaseRemoteConfig) remoteConfigLazy.getValue()).getString("term_of_use_url");
        String privacyPolicyText = getString(R.string.sign_up_privacy_policy);
        String privacyPolicyLabel = getString(R.string.privacy_policy);

        // Links to the terms of service and privacy policy, filled into the sign-up notice
        Object[] args = new Object[]{ "<a href=\"" + termOfUseUrl + "\">" + getString(R.string.terms_of_service) + "</a>", "<a href=\"" + privacyPolicyUrl + "\">" + privacyPolicyLabel + "</a>" };
        // The notice string must take two arguments: the terms link first and the privacy link
        // second. For a notice such as "Accept %s and %s", the first %s becomes an anchor to the
        // terms URL labelled with terms_of_service, and the second becomes an anchor to the
        // privacy URL labelled with privacy_policy. Arrays.copyOf passes a copy of args as the
        // varargs array.
        String formattedString = String.format(privacyPolicyText, Arrays.copyOf(args, args.length));

        AppCompatTextView privacyPolicyTextView = (AppCompatTextView) _$_findCachedViewById(R.id.privacyPolicyTextView);
        // Without LinkMovementMethod, the anchors produced by Html.fromHtml would show but would
        // not open when tapped.
        privacyPolicyTextView.setMovementMethod(new LinkMovementMethod());
        privacyPolicyTextView.setText(Html.fromHtml(formattedString));
    }

    public SignUpFragment() {
        // Passes the layout to the base class, which inflates it and gives this fragment its view.
        super(R.layout.fragment_sign_up);
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        if (context instanceof AuthListener) {
            // Hosts that do not implement AuthListener leave listener null.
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
        HashMap viewCache = this.viewCache;
        // Drops cached views from the hierarchy that was just destroyed.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up a view by id, caching the result until the cache is cleared.
    public View _$_findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Boxed int key. A stored null counts as a miss, so the search is repeated.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            // Returns null without caching when no view currently exists.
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
