/*
 * Syncs a user's lessons collection with shared lesson content. It fetches two lists: the
 * downloadable lessons from the shared manager and this manager's fetchSharedLessons result. It
 * turns both into maps of the same nine fields and keeps the maps from the first list that the
 * second lacks. Each kept lesson gets one write in a single batch to users/{uid}/lessons, keyed by
 * the matching lesson's id, carrying its module and reference with every progress field reset.
 * Fetch, mapping and commit failures come back as Failure.
 */
package unnamed

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Fetches the lessons from both sources and adds the missing ones to the user's lessons collection
 *
 * @return FetchResult<Boolean> - Success(true) if the sync succeeded, or [FetchResult.Failure] with the exception otherwise
 */
suspend fun UserDatabaseManager.updateLessons(user: FirebaseUser) : FetchResult<Boolean> {
    // The target document comes from the user argument, and only the lessons subcollection under
    // it is written.
    val userDoc =
        firestore.collection("users").document(user.uid)


    //0. check if the lessons fetch from both sides are successful
    val userLessonsFetch = withContext(sharedDatabaseManager.dispatcher) {
        // fetchUserLessons reads from the server only, so without a connection this side fails and
        // the sync stops at the checks below.
        sharedDatabaseManager.fetchUserLessons()
    }

    // The two fetches run one after the other, each on its own manager's dispatcher.
    val sharedLessonsFetch = withContext(dispatcher) {
        fetchSharedLessons()
    }

    // Either failure stops the sync before anything is written; both messages read "No shared
    // lesson found" whichever side failed.
    if (userLessonsFetch is FetchResult.Failure)
        return FetchResult.Failure(Exception("No shared lesson found: ${userLessonsFetch.exception.message}"))

    if (sharedLessonsFetch is FetchResult.Failure)
        return FetchResult.Failure(Exception("No shared lesson found: ${sharedLessonsFetch.exception.message}"))

    return runCatching {
        //1. Map the lessons of both sides
        val userLessons = (userLessonsFetch as FetchResult.Success<List<Lesson>>).value
        // Both sides map to the same keys, so the subtraction below compares lessons by exactly
        // these fields.
        val userLessonMapList = userLessons.map { lesson ->
            mapOf(
                "author" to lesson.author,
                "resume" to lesson.resume,
                "duration" to lesson.duration,
                "image" to lesson.image,
                "order" to lesson.order,
                "presentation" to lesson.presentation,
                "title" to lesson.title,
                //LESSONS MANAGE PARAMS
                "module" to lesson.module,
                "reference" to lesson.reference
            )
        }

        val sharedLesson = (sharedLessonsFetch as FetchResult.Success<List<Lesson>>).value

        val sharedLessonsMapList = sharedLesson.map { lesson ->
            mapOf(
                "author" to lesson.author,
                "resume" to lesson.resume,
                "duration" to lesson.duration,
                "image" to lesson.image,
                "order" to lesson.order,
                "presentation" to lesson.presentation,
                "title" to lesson.title,
                //LESSONS MANAGE PARAMS
                "module" to lesson.module,
                "reference" to lesson.reference
            )
        }

        //2. Get the difference of shared lessons and the updating lessons.
        val lessonsToUpdate = userLessonMapList.subtract(sharedLessonsMapList)

        val batch = firestore.batch()

        // Example: if the first list holds lessons A, B and C and the second holds A and B with
        // all nine fields equal, only C is written; change B's title in the second and B is
        // written too. subtract returns a set, so identical maps are written once.
        lessonsToUpdate.forEach { lesson ->
            val reference = userDoc
                .collection("lessons")
                .let { doc ->
                    userLessons.find { shared ->
                        shared.title == lesson["title"]  && shared.reference == lesson["reference"]
                    }?.id?.let { sharedlessonId ->
                        if (sharedlessonId.isEmpty()) {
                            // document("") would throw, so an empty id gets a document with a
                            // generated id instead.
                            doc.document()
                        } else {
                            // The first lesson with the same title and reference supplies the id,
                            // so a shared lesson always maps to the same user document and a later
                            // sync replaces it.
                            doc.document(sharedlessonId)
                        }
                    } ?: doc.document() //if not match is found, use a new doc ref (to avoid NPE)
                }

            // set replaces the whole document, so progress, status, position and performance
            // restart at zero.
            batch.set(
                reference,
                mapOf(
                    "module" to lesson["module"],
                    "reference" to lesson["reference"],
                    "progress" to 0.0f,
                    "status" to 0,
                    "lastPosition" to 0,
                    "performanceLesson" to 0.0f,
                    "lastModified" to Date(),
                    "contentSynchronized" to false
                )
            )
        }

        // The batch applies all writes or none; with nothing to update it commits empty.
        batch.commit().await()

        // Success(true) is returned whether or not any lesson differed and was written.
        FetchResult.Success(true)
    }.getOrElse { exception ->
        crashlytics.recordException(exception)
        // Errors from mapping, lookup or commit are recorded and returned rather than thrown.
        FetchResult.Failure(exception as? Exception ?: Exception(exception))
    }
}
