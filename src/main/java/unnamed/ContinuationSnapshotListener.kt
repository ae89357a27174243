/*
 * Bridges a Firestore document snapshot listener to a suspended coroutine. The caller stores the
 * registration that addSnapshotListener returns, and the first event resumes the continuation
 * once.
 */
package unnamed

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the continuation with the first snapshot of a document, or with the listener's error,
 * and then removes its [registration], so no listener stays open after the first result.
 */
class ContinuationSnapshotListener(
    private val continuation: CancellableContinuation<DocumentSnapshot>
) : EventListener<DocumentSnapshot> {
    /** What addSnapshotListener returned for this listener. */
    var registration: ListenerRegistration? = null

    override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        // The listener is removed before any check, so it is detached even when the coroutine was
        // already cancelled.
        registration?.remove()
        // A cancelled or already resumed continuation is skipped, because resuming it a second
        // time would throw.
        if (!continuation.isActive) return
        if (value != null) continuation.resume(value)
        else continuation.resumeWithException(error ?: IllegalStateException("No document snapshot"))
    }
}
