/*
 * Lets an instance be called as a suspending function that runs the activity's syncNewLessons.
 */
package unnamed

import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity

class SyncNewLessonsFirstCoroutine(private val activity: SyncDataActivity) {
   suspend operator fun invoke() {
      activity.syncNewLessons()
   }
}
