/*
 * Loads and merges a user's Firestore data, doing the reads on the IO dispatcher and reporting
 * each outcome as a FetchResult, with failures recorded in Crashlytics.
 * getUserCardDataFromSharedData turns the first snapshot of a user subcollection into one default
 * progress map per document. mergeLessonsWithUserData matches each lesson to its module by path,
 * then the module to a user interest by path, to fill interestName before sorting. initUser runs
 * interest, module and lesson setup in that order and stops at the first Failure before it marks
 * the user document synchronized.
 */
package unnamed

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class UserDatabaseManager(
    val crashlytics: FirebaseCrashlytics,
    private val db: FirebaseFirestore,
    val sharedDatabaseManager: SharedDatabaseManager
) {

    /**
     * Firestore and load calls switch to this dispatcher, while the merge itself runs on
     * Dispatchers.Default.
     */
    val dispatcher = Dispatchers.IO

    val firestore get() = db

    suspend fun getUserCardDataFromSharedData(textData: String, userPath: String): FetchResult<List<MutableMap<String, Any>>> = withContext(dispatcher) {
        runCatching {
            val data = mutableListOf<MutableMap<String, Any>>()

            // The two arguments are joined with a slash, so userPath must name a document for the
            // result to be a valid collection path.
            val userCard: Query = db.collection("$userPath/$textData")
            // Waits for the first snapshot delivered by the listener
            var registration: ListenerRegistration? = null
            val userCardQuerySnapshot = suspendCancellableCoroutine<List<DocumentSnapshot>?> { continuation ->
                registration = userCard.addSnapshotListener { snapshot, exception ->
                    // Only the first snapshot is needed, so the listener removes itself.
                    registration?.remove()
                    // The error is only recorded here; the snapshot is then null, so the coroutine
                    // resumes with null and the result becomes a Failure.
                    if (exception != null) {
                        crashlytics.recordException(exception)
                    }
                    // This guard allows only the first snapshot to resume, since resuming twice
                    // would throw.
                    if (continuation.isActive) {
                        continuation.resume(snapshot?.documents)
                    }
                }
            }

            if (userCardQuerySnapshot == null) {
                FetchResult.Failure(Exception("Couldn't get $textData data for $userPath"))
            } else {
                userCardQuerySnapshot.forEach { documentSnapshot ->
                    val resource = documentSnapshot.id
                    val module = documentSnapshot.reference

                    // Each document gets the same starting values (not finished, performance 0)
                    // and keeps its own id and reference. An empty collection gives a Success with
                    // an empty list.
                    data.add(
                        mutableMapOf(
                            "id" to resource,
                            "finished" to false,
                            "performance" to 0F,
                            "reference" to module
                        )
                    )
                }

                FetchResult.Success(data)
            }
        }.getOrElse {
            // Anything thrown in the block lands here, including an invalid path. A Throwable that
            // is not an Exception is wrapped in one.
            crashlytics.recordException(it)
            it.printStackTrace()
            FetchResult.Failure(it as? Exception ?: Exception(it))
        }
    }

    /**
     * Modules are loaded first and interests second, one after the other. The lessons passed in
     * are changed in place, and the result is null if either load fails.
     */
    suspend fun mergeLessonsWithUserData(lessonsSanitized: List<Lesson>, unknownLessonStringId: String): List<Lesson>? = withContext(Dispatchers.Default) {
        val receivedModules = withContext(dispatcher) {
            sharedDatabaseManager.loadModules()
        }
        val receivedInterests = withContext(dispatcher) {
            getUserInterestsCoroutine()
        }

        if (receivedModules is FetchResult.Failure || receivedInterests is FetchResult.Failure) {
            crashlytics.log("Failed to retrieve and merge user data")
            null
        } else {
            receivedModules as FetchResult.Success
            receivedInterests as FetchResult.Success

            // return@modules only skips to the next module, so when several modules share a
            // lesson's modulePath, the last one sets interestName. A lesson that matches no module
            // keeps its current interestName.
            lessonsSanitized.forEach { lesson ->
                receivedModules.value.forEach modules@ { module ->
                    if (lesson.modulePath != module.referencePath) return@modules

                    receivedInterests.value.forEach { userInterest ->
                        if (userInterest.referencePath == module.interestPath) {
                            // A matching interest with a null title falls back to the same
                            // placeholder as a missing match.
                            lesson.interestName = userInterest.title ?: unknownLessonStringId
                            // Leaving here skips the fallback below for this module.
                            return@modules
                        }
                    }
                    lesson.interestName = unknownLessonStringId
                    return@modules
                }
            }
            lessonsSanitized.sortLessons()
        }
    }

    suspend fun getUserInterestsCoroutine() = GetUserInterestsCoroutine(this)()

    suspend fun fetchSharedLessons() = UserLessonsCoroutine(this)()

    suspend fun updateInterests(user: FirebaseUser) = updateInterestsCoroutine(user)

    suspend fun updateModules(user: FirebaseUser) = UpdateModulesCoroutine(this, user)()

    /**
     * First setup: copies the shared interests, modules and lessons to the user, then marks the
     * user document synchronized (creating it from the account when it is missing).
     */
    suspend fun initUser(user: FirebaseUser): FetchResult<Boolean> {
        (updateInterests(user) as? FetchResult.Failure)?.let { return it }
        (updateModules(user) as? FetchResult.Failure)?.let { return it }
        (updateLessons(user) as? FetchResult.Failure)?.let { return it }
        return try {
            val userDoc = firestore.collection("users").document(user.uid)
            // update fails on a missing document, so existence is checked first. A new document is
            // written in full from the account with synchronized already set to true.
            if (userDoc.get().await().exists()) userDoc.update("synchronized", true).await()
            else userDoc.set(User.createFromFirebaseUser(user).apply { synchronized = true }.toMap()).await()
            FetchResult.Success(true)
        } catch (e: Exception) {
            crashlytics.recordException(e)
            FetchResult.Failure(e)
        }
    }
}
