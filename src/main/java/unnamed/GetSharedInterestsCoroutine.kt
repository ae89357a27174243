/*
 * Loads interests marked availableForDownload from the interests collection, reading from the
 * server rather than the cache, and wraps the outcome in FetchResult. Each document is mapped to
 * Interest, with its reference and id set from the document. Any exception is printed, recorded
 * and returned as Failure.
 */
package unnamed

import com.google.firebase.firestore.Source
import kotlinx.coroutines.tasks.await
import java.util.ArrayList

/*
    Function that gets shared interests from the database
    @return list of interests
 */
class GetSharedInterestsCoroutine(private val manager: SharedDatabaseManager) {
    suspend operator fun invoke(): FetchResult<ArrayList<Interest>> {
        return try {
            val interests = ArrayList<Interest>()
            val query = manager.firestore.collection("interests")
                .whereEqualTo("availableForDownload", true)
                .get(Source.SERVER).await()
             query.forEach {
                it.toObject(Interest::class.java).apply {
                    reference = it.reference
                    id = it.id
                    interests.add(this)
                }
            }
            FetchResult.Success(interests)

        } catch (e: Exception) {
            e.printStackTrace()
            manager.crashlytics.recordException(e)
            FetchResult.Failure(e)
        }
    }
}
