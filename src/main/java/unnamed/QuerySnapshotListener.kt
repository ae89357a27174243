/*
 * Bridges a one-shot Firestore query listen to a suspended coroutine. The caller supplies the
 * continuation and the query, and it must store the registration that addSnapshotListener returns
 * so the first event can remove it. The three typealiases give the same class other names without
 * changing its behavior.
 */
package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes the continuation once with the documents of the first snapshot of [ref], or with null
 * when the listener reports an error, which is recorded; then removes its [registration], so no
 * listener stays open after the first result.
 */
class QuerySnapshotListener(
    private val continuation: CancellableContinuation<MutableList<DocumentSnapshot>?>,
    private val ref: Query,
    private val crashlytics: FirebaseCrashlytics
) : EventListener<QuerySnapshot> {
    /** What addSnapshotListener returned for this listener. */
    var registration: ListenerRegistration? = null

    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
        // Removing first means later snapshots of ref never reach this listener.
        registration?.remove()
        if (error != null) crashlytics.recordException(error)
        // isActive is false once the continuation has been resumed or cancelled, so a second event
        // never resumes it twice, which would throw. On an error Firestore passes a null snapshot,
        // so the result is null.
        if (continuation.isActive) continuation.resume(value?.documents)
    }
}

typealias InterestSnapshotListener = QuerySnapshotListener
typealias UserLessonsListener = QuerySnapshotListener
typealias SharedLessonsListener = QuerySnapshotListener
