/*
 * Rebuilds the signed-in user's interests subcollection from the union of shared interests and the
 * user's own interests. Each list is fetched on its manager's dispatcher, one after the other. If
 * either fetch fails, a Failure is returned before anything is written. Each distinct title and
 * reference pair becomes one document, written in a single Firestore batch. Any exception while
 * building or committing is recorded and returned as a Failure.
 */
package unnamed

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

internal suspend fun UserDatabaseManager.updateInterestsCoroutine(user: FirebaseUser): FetchResult<Boolean> {
    val userDocRef = firestore.collection("users").document(user.uid)

    val sharedInterestsResult = withContext(sharedDatabaseManager.dispatcher) {
        sharedDatabaseManager.getSharedInterestsCoroutine()
    }

    val userInterestsResult = withContext(dispatcher) {
        this@updateInterestsCoroutine.getUserInterestsCoroutine()
    }

    // The shared result is checked first, so when both fetches fail, only the shared error message
    // is returned.
    if (sharedInterestsResult is FetchResult.Failure) {
        return FetchResult.Failure(Exception("No shared interest found: ${sharedInterestsResult.exception.message}"))
    }

    if (userInterestsResult is FetchResult.Failure) {
        return FetchResult.Failure(Exception("No shared intersts found: ${userInterestsResult.exception.message}"))
    }

    return try {
        val sharedInterests = (sharedInterestsResult as FetchResult.Success<MutableList<Interest>>).value

        val sharedInterestsAsMap = sharedInterests.mapTo(mutableListOf()) { doc ->
            mapOf(
                "title" to doc.title,
                "reference" to doc.reference
            )
        }

        val userInterests = (userInterestsResult as FetchResult.Success<MutableList<Interest>>).value

        val userInterestsAsMap = userInterests.mapTo(mutableListOf()) { doc ->
            mapOf(
                "title" to doc.title,
                "reference" to doc.reference
            )
        }

        // Maps compare by content, so a pair present in both lists is written once. Example:
        // shared [A, B] and user [B, C] give {A, B, C}.
        val uInterests = sharedInterestsAsMap union userInterestsAsMap
        val batch = firestore.batch()

        uInterests.forEach { interestAsMap ->
            val interestCollection = userDocRef.collection("interests")
            // A shared interest's id comes first; a user-only interest keeps its own document id,
            // so it is not written again under a new one on every run.
            val matchingDoc = (sharedInterests + userInterests).find { interestDoc ->
                interestDoc.title == interestAsMap["title"] &&
                        interestDoc.reference == interestAsMap["reference"]
            }

            // Reuse the matching interest's id, otherwise let Firestore generate one
            val newInterestRef = matchingDoc?.id?.takeUnless { it.isNullOrEmpty() }?.let {
                interestCollection.document(it)
            } ?: interestCollection.document()

            // Only the reference is stored, and set replaces any existing document with that id;
            // the title serves only for matching.
            batch.set(newInterestRef, mapOf("reference" to interestAsMap["reference"]))
        }

        // A batch commits all writes together, so a failed commit leaves none of them applied.
        batch.commit().await()
        FetchResult.Success(true)
    } catch (e: Exception) {
        crashlytics.recordException(e)
        FetchResult.Failure(e)
    }
}
