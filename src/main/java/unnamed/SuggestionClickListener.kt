/*
 * Starts LessonActivity from the home fragment with the lesson and its interest name as extras. It
 * then logs LESSON_IN_CONTEXT_STARTED, with the constructor's context string as CONTEXT.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.ixtevik.mobillsedu.activities.lessons.LessonActivity
import com.ixtevik.mobillsedu.fragments.main.HomeFragment

/**
 * The suggestion card's button: opens the suggested lesson and logs in which context it was
 * suggested (continue, first lesson or next lesson).
 */
class SuggestionClickListener(
    private val fragment: HomeFragment,
    private val context: String,
    private val lesson: Lesson
) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(fragment.requireContext(), LessonActivity::class.java)
        intent.putExtra("extra_lesson", lesson)
        intent.putExtra("extra_interest_name", lesson.interestName)
        fragment.startActivity(intent)

        // Logged only after startActivity returns, so an exception there skips the event.
        fragment.logEvent("LESSON_IN_CONTEXT_STARTED") {
            it.param("CONTEXT", context)
        }
    }
}
