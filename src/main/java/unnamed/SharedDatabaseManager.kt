/*
 * Holds the Firestore and Crashlytics instances that the shared-content loaders read through, and
 * passes interests and modules to their loader classes, making a new loader for each call.
 * fetchUserLessons runs its lessons query itself.
 */
package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await

/**
 * Reads the content shared by all users: interests, modules and lessons.
 */
class SharedDatabaseManager(
    val firestore: FirebaseFirestore,
    val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
) {
    /**
     * IO dispatcher that callers such as updateLessons switch to around these suspend calls.
     */
    val dispatcher = Dispatchers.IO

    suspend fun getSharedInterestsCoroutine() = GetSharedInterestsCoroutine(this)()

    suspend fun loadModules() = LoadSharedModulesCoroutine(this)()

    /**
     * The shared lessons a user can have (availableForDownload), each with its own document as
     * reference, as the user's lesson documents refer to it.
     */
    suspend fun fetchUserLessons(): FetchResult<List<Lesson>> = try {
        val query = firestore.collection("lessons").whereEqualTo("availableForDownload", true)
        // Source.SERVER skips the local cache, so when offline the read fails and returns Failure
        // rather than cached lessons.
        FetchResult.Success(query.get(Source.SERVER).await().map { snapshot ->
            snapshot.toObject(Lesson::class.java).apply {
                id = snapshot.id
                reference = snapshot.reference
                referencePath = snapshot.reference.path
                modulePath = module?.path
            }
        })
    } catch (e: Exception) {
        crashlytics.recordException(e)
        FetchResult.Failure(e)
    }
}
