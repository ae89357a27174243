package com.ixtevik.mobillsedu.fragments.signup;

import android.content.ComponentCallbacks;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import unnamed.FirebaseCoroutines;
import unnamed.Function0;
import unnamed.Lambda;
import unnamed.Qualifier;
import unnamed.Reflection;

// Resolves the FirebaseRemoteConfig instance from the dependency container on first use.
public final class SignUpRemoteConfigProvider extends Lambda implements Function0 {

    public final ComponentCallbacks callbacks;

    @Override
    public final Object invoke() {
        return FirebaseCoroutines.getContainer(this.callbacks).registry.getRootScope().get(Reflection.a(FirebaseRemoteConfig.class), null, null);
    }

    /**
     * The qualifier and function0 arguments are ignored, and the lookup always passes null in
     * their place.
     */
    public SignUpRemoteConfigProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        // Arity 0 matches Function0, so invoke takes no arguments.
        super(0);
        this.callbacks = componentCallbacks;
    }
}
