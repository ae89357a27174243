/*
 * Supplies the FirebaseRemoteConfig for SignUpFragment's lazy property. When invoked, it reaches
 * Koin through the stored ComponentCallbacks and asks the root scope for the registered instance.
 */
package com.ixtevik.mobillsedu.fragments.signup;

import android.content.ComponentCallbacks;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.internal.Reflection;

// Resolves the FirebaseRemoteConfig instance from the dependency container on first use.
public final class SignUpRemoteConfigProvider extends Lambda implements Function0 {

    public final ComponentCallbacks callbacks;

    @Override
    public final Object invoke() {
        // The lookup is by Kotlin class with null qualifier and null parameters, and Koin throws
        // if no FirebaseRemoteConfig definition is registered.
        return ComponentCallbackExtKt.getKoin(this.callbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(FirebaseRemoteConfig.class), null, null);
    }

    public SignUpRemoteConfigProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 function0) {
        // Arity 0 matches Function0. The qualifier and parameter arguments are not stored.
        super(0);
        this.callbacks = componentCallbacks;
    }
}
