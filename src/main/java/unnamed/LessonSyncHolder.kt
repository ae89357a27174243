package unnamed

import android.os.Bundle
import com.ixtevik.mobillsedu.activities.lessons.LessonActivity

/**
 * The lesson screen and the state bundle its synced-content check goes on with.
 */
class LessonSyncHolder(val activity: LessonActivity, val bundle: Bundle)
