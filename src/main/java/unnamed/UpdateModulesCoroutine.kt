/*
 * Rewrites the user's modules subcollection from the shared and the user module lists. Both lists
 * are loaded one after the other, each on its own manager's dispatcher. If either load fails, a
 * Failure is returned and nothing is written. Otherwise one set per module goes into a single
 * batch whose commit is awaited. Exceptions are recorded in crashlytics and returned as Failure.
 */
package unnamed

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class UpdateModulesCoroutine(private val manager: UserDatabaseManager, private val user: FirebaseUser) {
    suspend operator fun invoke(): FetchResult<Boolean> {
        val firestore = manager.firestore
        val userDocument = firestore.collection("users").document(user.uid)
        val sharedDatabaseManager = manager.sharedDatabaseManager

        // Load shared modules
        val sharedModulesResult = withContext(sharedDatabaseManager.dispatcher) {
            LoadSharedModulesCoroutine(sharedDatabaseManager)()
        }

        // Load user modules
        val userModulesResult = withContext(manager.dispatcher) {
            LoadUserModulesCoroutine(manager)()
        }

        // Both loads finish before either result is checked, so a shared failure is only reported
        // after the user load has also run.
        if (sharedModulesResult is FetchResult.Failure) {
            return FetchResult.Failure(Exception("No shared module found: ${sharedModulesResult.exception.message}"))
        }

        if (userModulesResult is FetchResult.Failure) {
            return FetchResult.Failure(Exception("No shared module found: ${userModulesResult.exception.message}"))
        }

        return try {
            // Perform database operations in a batch
            val retrievedSharedModules = (sharedModulesResult as FetchResult.Success).value.map { module ->
                mapOf(
                    "title" to module.title,
                    "totalLessons" to module.totalLessons,
                    "reference" to module.reference,
                    "interest" to module.interest
                )
            }
            val retrievedUserModules = (userModulesResult as FetchResult.Success).value.map { module ->
                mapOf(
                    "title" to module.title,
                    "totalLessons" to module.totalLessons,
                    "reference" to module.reference,
                    "interest" to module.interest
                )
            }
            // Shared entries come first. When a module is in both lists with the same title and
            // reference, find returns the shared match for both entries, so both write to the same
            // document and the later set wins.
            val availableModules = retrievedSharedModules + retrievedUserModules

            val batch = firestore.batch()
            availableModules.forEach { module ->
                val modulesCollection = userDocument.collection("modules")
                // Ids are reused from the shared module that matches on both title and reference,
                // else from the user's own module, so no run adds the same module again.
                val moduleMatch = (sharedModulesResult.value +
                        userModulesResult.value).find {
                    (it.title == module["title"]) && (it.reference == module["reference"])
                }
                val documentReference = if (moduleMatch?.id.isNullOrEmpty()) {
                    modulesCollection.document()
                } else {
                    modulesCollection.document(moduleMatch!!.id)
                }

                // A set without merge replaces the whole document, so every run resets progress to
                // 0.0 and status to 0.
                batch.set(
                    documentReference,
                    mapOf(
                        "interest" to module["interest"],
                        "reference" to module["reference"],
                        "progress" to 0.0f,
                        "status" to 0
                    )
                )
            }

            // No set is applied until commit. The batch's writes all succeed or all fail together.
            val task = batch.commit()
            task.await()

            FetchResult.Success(true)
        } catch (exception: Exception) {
            manager.crashlytics.recordException(exception)
            FetchResult.Failure(exception)
        }
    }
}
