/*
 * Fetches the current user's interests from Firestore and keeps only those whose reference points
 * at a shared interest open for download. The two collections are read one after the other, each
 * suspended on an InterestSnapshotListener that receives the continuation and gets its listener
 * registration assigned. A null snapshot list becomes an exception. Any exception, including a
 * malformed document, is printed, recorded in crashlytics and returned as FetchResult.Failure.
 */
package unnamed

import com.google.firebase.firestore.DocumentSnapshot
import unnamed.Interest
import kotlinx.coroutines.suspendCancellableCoroutine

class GetUserInterestsCoroutine(private val manager: UserDatabaseManager) {
    suspend operator fun invoke(): FetchResult<List<Interest>> {
        return try {
            val userInterestCollection = manager.firestore.collection("users/${CollectionNames.currentUserId()}/interests")
            val userInterestSnapshots = suspendCancellableCoroutine<List<DocumentSnapshot>?> { continuation ->
                InterestSnapshotListener(continuation, userInterestCollection, manager.crashlytics)
                    .let { it.registration = userInterestCollection.addSnapshotListener(it) }
            } ?: throw Exception("Failed to retrieve lesson snapshots")

            // Only shared interests flagged availableForDownload take part in matching, so a user
            // interest pointing at any other interest is dropped.
            val sharedInterestsCollection = manager.firestore.collection("interests").whereEqualTo("availableForDownload", true)
            val sharedInterestSnapshots = suspendCancellableCoroutine<List<DocumentSnapshot>?> { continuation ->
                InterestSnapshotListener(continuation, sharedInterestsCollection, manager.crashlytics)
                    .let { it.registration = sharedInterestsCollection.addSnapshotListener(it) }
            } ?: throw Exception("Failed to retrieve shared modules snapshots")

            val interests = mutableListOf<Interest>()

            sharedInterestSnapshots.forEach { mainInterestSnapshot ->
                val mainInterest = mainInterestSnapshot.toObject(Interest::class.java)
                        ?: throw Exception("Retrieved a malformed interest object")

                // Stores the reference as a plain path string, or null when the interest has no
                // reference.
                mainInterest.referencePath = mainInterest.reference?.path
                mainInterest.id = mainInterestSnapshot.id

                // Every user interest is compared with every shared one, so 3 shared and 4 user
                // snapshots give 12 comparisons. A user interest is added once for each shared
                // snapshot it matches.
                userInterestSnapshots.forEach { userInterestSnapshot ->
                    val userInterest = userInterestSnapshot.toObject(Interest::class.java)
                            ?: throw Exception("Retrieved a malformed user interest object")

                    userInterest.referencePath = userInterest.reference?.path
                    userInterest.id = userInterestSnapshot.id
                    // Each user interest object is rebuilt on every pass, so the copied shared
                    // title only survives on entries that match and are added.
                    userInterest.title = mainInterest.title

                    // Compares the user interest's stored reference with the shared snapshot's own
                    // document reference.
                    if (userInterest.reference == mainInterestSnapshot.reference) {
                        interests.add(userInterest)
                    }
                }
            }

            FetchResult.Success(interests)
        } catch (exception: Exception) {
            exception.printStackTrace()
            manager.crashlytics.recordException(exception)
            FetchResult.Failure(exception)
        }
    }
}
