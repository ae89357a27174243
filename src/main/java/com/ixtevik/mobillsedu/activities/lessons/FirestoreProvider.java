package com.ixtevik.mobillsedu.activities.lessons;

import android.content.ComponentCallbacks;

import com.google.firebase.firestore.FirebaseFirestore;

import unnamed.d25;
import unnamed.df5;
import unnamed.ff;
import unnamed.j35;
import unnamed.n35;

/**
 * Lazily supplies the FirebaseFirestore used by ExerciseActivity.
 */
public final class FirestoreProvider extends j35 implements d25 {
    public final ComponentCallbacks owner;

    /**
     * Only the owner is kept; qualifier and parameters are ignored.
     */
    public FirestoreProvider(ComponentCallbacks owner, df5 qualifier, d25 parameters) {
        super(0);
        this.owner = owner;
    }

    // Resolves the FirebaseFirestore instance from the dependency container.
    @Override
    public final Object a() {
        return ff.f(owner).a.c().a(n35.a(FirebaseFirestore.class), null, null);
    }
}
