/*
 * Forwards an option tap to the static selection method of one of two lesson screens, chosen by
 * the activity's runtime type; any other activity fails the cast.
 */
package unnamed

import android.view.View
import com.ixtevik.mobillsedu.activities.lessons.LessonCompleteSentenceActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonThisOrThatActivity

/**
 * Selects option index on a this-or-that or complete-the-sentence screen; slot is the card view
 * tapped (0 the first, 1 the second).
 */
class CardClickListener(slot: Int, private val index: Int, private val activity: BaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity is LessonThisOrThatActivity) LessonThisOrThatActivity.selectCard(activity, index)
        else LessonCompleteSentenceActivity.selectOption(activity as LessonCompleteSentenceActivity, index)
    }
}
