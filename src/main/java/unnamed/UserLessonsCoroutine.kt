/*
 * Loads the user's lessons from Firestore and fills each one with the fields of the downloadable
 * shared lesson it references. invoke runs two snapshot-listener queries in order: first the
 * user's lesson collection, then the shared "lessons" collection filtered on availableForDownload.
 * Each query suspends until its listener resumes the continuation. The shared list drives a nested
 * loop that keeps only user lessons whose reference matches a shared document. Any thrown
 * exception is printed, sent to Crashlytics and returned as FetchResult.Failure.
 */
package unnamed

import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

@Suppress("BlockingMethodInNonBlockingContext")
class UserLessonsCoroutine(private val databaseManager: UserDatabaseManager) {

    suspend operator fun invoke(): FetchResult<ArrayList<Lesson>> = coroutineScope {
        val crashlytics = databaseManager.crashlytics
        try {
            // Fetch user's local lesson snapshots
            val localLessonsSnapshots = run {
                val query = databaseManager.firestore.collection(
                    CollectionNames.lessonsPath()
                )

                // Suspends until UserLessonsListener resumes the continuation; a null list is
                // turned into an exception, so the shared query never runs.
                suspendCancellableCoroutine<List<DocumentSnapshot>?> { c ->
                    UserLessonsListener(c, query, crashlytics).let { it.registration = query.addSnapshotListener(it) }
                }
                    ?: throw Exception("Failed to retrieve lesson snapshots")
            }

            // Fetch shared lesson snapshots, only after the local ones were retrieved
            val sharedLessonsSnapshots = run {
                val query = databaseManager.firestore.collection(
                    "lessons"
                ).whereEqualTo(
                    "availableForDownload",
                    true
                )

                // Runs only after the first query has resumed, so the two fetches are sequential,
                // not parallel.
                suspendCancellableCoroutine<List<DocumentSnapshot>?> { c ->
                    SharedLessonsListener(c, query, crashlytics).let { it.registration = query.addSnapshotListener(it) }
                }
                    ?: throw Exception("Failed to retrieve shared lessons snapshots")
            }

            // Prepare lessons objects
            val lessons: ArrayList<Lesson> = ArrayList()
            // Each shared snapshot converts every user snapshot again, giving fresh Lesson objects
            // per pass.
            sharedLessonsSnapshots.forEach { snapshot ->

                val shared = snapshot.toObject(Lesson::class.java)
                    ?: throw Exception("Retrieved a malformed shared lesson object")

                shared.referencePath = shared.reference?.path
                shared.modulePath = shared.module?.path
                shared.id = snapshot.id


                // Match user's lessons against this shared lesson
                localLessonsSnapshots.forEach { snap ->

                    val local = snap.toObject(Lesson::class.java)
                        ?: throw Exception("Retrieved a malformed user lesson object")
                    local.id = snap.id

                    // Set shared properties
                    local.author = shared.author
                    local.resume = shared.resume
                    local.duration = shared.duration
                    local.image = shared.image
                    local.module = shared.module
                    local.modulePath = shared.module?.path
                    local.order = shared.order
                    local.presentation = shared.presentation
                    local.title = shared.title

                    // Shared fields are copied before this check, but only a match is kept: a user
                    // lesson referencing lessons/abc is added on the pass for shared document
                    // lessons/abc. User lessons matching no shared document are dropped, and two
                    // user lessons referencing the same one are both added.
                    if (local.reference == snapshot.reference) {
                        lessons.add(local)
                    }
                }
            }
            // Order follows the shared snapshots, then the user snapshots within each.
            FetchResult.Success(lessons)
        } catch (error: Exception) {
            error.printStackTrace()
            crashlytics.recordException(error)
            FetchResult.Failure(error)
        }
    }
}
