package com.ixtevik.mobillsedu.activities.lessons;

import android.content.ComponentCallbacks;

import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Lazily supplies the FirebaseFirestore used by the exercise, complete-sentence and this-or-that screens.
 */
public final class FirestoreProvider extends Lambda implements Function0 {
    public final ComponentCallbacks owner;

    /**
     * Only the owner is kept; qualifier and parameters are ignored.
     */
    public FirestoreProvider(ComponentCallbacks owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
    }

    // Resolves the FirebaseFirestore instance from the dependency container.
    @Override
    public final Object invoke() {
        return ComponentCallbackExtKt.getKoin(owner).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(FirebaseFirestore.class), null, null);
    }
}
