package unnamed

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the continuation with the first snapshot of a document, or with the listener's error.
 * The registration stays, so later snapshots arrive too; they are ignored, since a continuation
 * can be resumed only once.
 */
class ContinuationSnapshotListener(
    private val continuation: CancellableContinuation<DocumentSnapshot>
) : EventListener<DocumentSnapshot> {
    override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        if (!continuation.isActive) return
        if (value != null) continuation.resume(value)
        else continuation.resumeWithException(error ?: IllegalStateException("No document snapshot"))
    }
}
