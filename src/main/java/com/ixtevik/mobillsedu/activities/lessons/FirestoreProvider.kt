package com.ixtevik.mobillsedu.activities.lessons

import android.content.ComponentCallbacks
import com.google.firebase.firestore.FirebaseFirestore
import unnamed.df5
import unnamed.ff

/** Looks up the [FirebaseFirestore] instance for [callbacks]. */
class FirestoreProvider(private val callbacks: ComponentCallbacks,
                        qualifier: df5?,
                        parameters: (() -> Any?)?) : () -> Any? {
    /**
     * Nothing is cached, so every invoke repeats the lookup.
     */
    override fun invoke(): Any? = ff.f(callbacks).a.c().a(FirebaseFirestore::class, null, null)
}
