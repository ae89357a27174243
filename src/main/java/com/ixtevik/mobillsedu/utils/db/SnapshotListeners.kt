package com.ixtevik.mobillsedu.utils.db

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes with the documents of the first snapshot of a card collection, or null on an error,
 * which is recorded. Later snapshots are ignored.
 */
class CardsSnapshotListener(
    private val continuation: CancellableContinuation<MutableList<DocumentSnapshot>?>,
    private val ref: CollectionReference,
    private val crashlytics: FirebaseCrashlytics
) : EventListener<QuerySnapshot> {
    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) crashlytics.recordException(Exception("Couldn't read ${ref.path}", error))
        if (continuation.isActive) continuation.resume(value?.documents)
    }
}

/**
 * Resumes with the first snapshot of a document, or null on an error. Later snapshots are ignored.
 */
class ContinuationSnapshotListener(private val continuation: CancellableContinuation<DocumentSnapshot?>) :
    EventListener<DocumentSnapshot> {
    override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        if (continuation.isActive) continuation.resume(value)
    }
}
