package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class UserDatabaseManager(
    private val crashlytics: FirebaseCrashlytics,
    private val db: FirebaseFirestore,
    private val sharedDatabaseManager: SharedDatabaseManager
) {

    private val dispatcher = Dispatchers.IO

    companion object

    /**
     * Builds one map per document in the "$userPath/$textData" collection, always starting with
     * finished=false and performance=0F.
     */
    suspend fun getUserCardDataFromSharedData(textData: String, userPath: String): DatabaseResult<List<Map<String, Any>>> = withContext(dispatcher) {
        runCatching {
            val data = mutableListOf<Map<String, Any>>()

            val userCard: Query = db.collection("$userPath/$textData")
            // Waits for the first snapshot delivered by the listener
            val userCardQuerySnapshot = suspendCancellableCoroutine<List<DocumentSnapshot>?> { continuation ->
                userCard.addSnapshotListener { snapshot, exception ->
                    if (exception != null) {
                        crashlytics.recordException(exception)
                    }
                    // The listener fires again on every later change; this guard allows only the
                    // first snapshot to resume, since resuming twice would throw.
                    if (continuation.isActive) {
                        continuation.resume(snapshot?.documents)
                    }
                }
            }

            // A listener error delivers a null snapshot, so errors end up here as a Failure.
            if (userCardQuerySnapshot == null) {
                DatabaseResult.Failure(Exception("Couldn't get $textData data for $userPath"))
            } else {
                userCardQuerySnapshot.forEach { documentSnapshot ->
                    val resource = documentSnapshot.id
                    val module = documentSnapshot.reference

                    data.add(
                        mapOf(
                            "id" to resource,
                            "finished" to false,
                            "performance" to 0F,
                            "reference" to module
                        )
                    )
                }

                DatabaseResult.Success(data)
            }
        }.getOrElse {
            crashlytics.recordException(it)
            it.printStackTrace()
            DatabaseResult.Failure(it)
        }
    }

    /**
     * If either load fails the result is null, not a partial merge.
     */
    suspend fun mergeLessonsWithUserData(lessonsSanitized: List<Lesson>, unknownLessonStringId: String): List<Lesson>? = withContext(Dispatchers.Default) {
        val receivedModules = withContext(dispatcher) {
            sharedDatabaseManager.loadModules()
        }
        val receivedInterests = withContext(dispatcher) {
            sharedDatabaseManager.getUserInterests()
        }

        if (receivedModules is DatabaseResult.Failure || receivedInterests is DatabaseResult.Failure) {
            crashlytics.log("Failed to retrieve and merge user data")
            null
        } else {
            receivedModules as DatabaseResult.Success
            receivedInterests as DatabaseResult.Success

            // Updates interestName on the given lessons in place. A lesson that matches no module
            // keeps its current interestName.
            lessonsSanitized.forEach { lesson ->
                receivedModules.value.forEach modules@ { module ->
                    if (lesson.modulePath != module.referencePath) return@modules

                    // The first interest whose path matches wins. A null title, or a matching
                    // module with no matching interest, falls back to unknownLessonStringId.
                    receivedInterests.value.forEach { userInterest ->
                        if (userInterest.referencePath == module.interestPath) {
                            lesson.interestName = userInterest.title ?: unknownLessonStringId
                            return@modules
                        }
                    }
                    lesson.interestName = unknownLessonStringId
                    return@modules
                }
            }
            lessonsSanitized.sortForProjectView()
        }
    }
}
