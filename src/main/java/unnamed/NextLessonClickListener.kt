/*
 * Starts LessonActivity for the given lesson, passing the lesson and its interest name under the
 * same extra keys the suggestion card uses, then closes the finished screen.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.ixtevik.mobillsedu.activities.lessons.LessonActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonFinishedActivity

/**
 * Opens the next lesson from the lesson-finished screen, which then closes.
 */
class NextLessonClickListener(private val activity: LessonFinishedActivity, private val lesson: Lesson) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(
            Intent(activity, LessonActivity::class.java)
                .putExtra("extra_lesson", lesson)
                .putExtra("extra_interest_name", lesson.interestName)
        )
        // Finishing after the start keeps the finished screen off the back stack behind the new
        // lesson.
        activity.finish()
    }
}
