/*
 * Forwards the holder's bundle to its activity's checkLessonSynced, suspending until it returns.
 */
package unnamed

internal suspend fun runCheckLessonSynced(holder: LessonSyncHolder) {
    holder.activity.checkLessonSynced(holder.bundle)
}
