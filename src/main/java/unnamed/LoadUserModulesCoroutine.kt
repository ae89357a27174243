/*
 * Loads the shared modules first, then the current user's module documents, and joins them: each
 * user module takes title and totalLessons from the shared module with the same reference. A
 * failed shared load is passed on unchanged, and the user collection is then never read.
 */
package unnamed

import kotlinx.coroutines.tasks.await

/**
 * Loads the user's modules with the title and lesson count of the shared module each refers to.
 * A user module whose shared module is gone is left out.
 */
class LoadUserModulesCoroutine(private val manager: UserDatabaseManager) {
    suspend operator fun invoke(): FetchResult<List<Module>> {
        val shared = LoadSharedModulesCoroutine(manager.sharedDatabaseManager)()
        if (shared is FetchResult.Failure) return shared
        return try {
            val path = "users/${CollectionNames.currentUserId()}/modules"
            FetchResult.Success(manager.firestore.collection(path).get().await().mapNotNull { snapshot ->
                val module = snapshot.toObject(Module::class.java)
                // Example: a user module referring to modules/abc takes that shared module's title
                // and lesson count; one with a null or unmatched reference gives null here, and
                // mapNotNull drops it.
                val match = (shared as FetchResult.Success).value.find { it.reference == module.reference }
                match?.let {
                    module.apply {
                        id = snapshot.id
                        title = it.title
                        totalLessons = it.totalLessons
                        referencePath = reference?.path
                        interestPath = interest?.path
                    }
                }
            })
        } catch (e: Exception) {
            manager.crashlytics.recordException(e)
            FetchResult.Failure(e)
        }
    }
}
