/*
 * Reads the top-level modules collection once and maps each document to a Module whose id,
 * reference and paths come from the snapshot. Any exception from the read or the mapping is
 * recorded and returned as Failure instead of thrown.
 */
package unnamed

import kotlinx.coroutines.tasks.await

/**
 * Loads the shared modules, each with its own document as reference.
 */
class LoadSharedModulesCoroutine(private val manager: SharedDatabaseManager) {
    suspend operator fun invoke(): FetchResult<List<Module>> = try {
        FetchResult.Success(manager.firestore.collection("modules").get().await().map { snapshot ->
            snapshot.toObject(Module::class.java).apply {
                id = snapshot.id
                reference = snapshot.reference
                referencePath = snapshot.reference.path
                // Stays null when the module has no interest.
                interestPath = interest?.path
            }
        })
    } catch (e: Exception) {
        manager.crashlytics.recordException(e)
        FetchResult.Failure(e)
    }
}
