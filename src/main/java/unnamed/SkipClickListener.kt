package unnamed

import android.view.View
import com.ixtevik.mobillsedu.activities.lessons.ActionClickListener
import com.ixtevik.mobillsedu.activities.lessons.CompleteSentenceClickListener
import com.ixtevik.mobillsedu.activities.lessons.LessonThisOrThatActivity

/**
 * The skip action put back on the skip button after "try again": the screen's own skip (action 1).
 */
class SkipClickListener(activity: BaseActivity) : View.OnClickListener by
    if (activity is LessonThisOrThatActivity) ActionClickListener(1, activity) else CompleteSentenceClickListener(1, activity)
