/*
 * Shows the next lesson in the owner's activity. It takes the first of the owner's lessons after
 * merging them with user data, keeping the current module and status other than 2, and sorting.
 * With none left it shows the no-more-lessons text, hides the button and counts a finished module.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ixtevik.mobillsedu.R

class UpdateNextLessonCoroutine(private val owner: UserLessonsUpdater) {
    suspend operator fun invoke() {
                // A null merge result falls back to the unfiltered owner lessons. activity.lesson
                // must be non-null or the filter throws.
                var nextLesson = with(owner) {
                    activity.userDatabaseManager.mergeLessonsWithUserData(
                        lessons,
                        activity.getString(R.string.more_interests)
                    )
                        ?.filter { it.modulePath == (activity.lesson!!.modulePath) && it.status != 2 }
                        ?.sortLessons() ?: lessons
                }
            

            with(owner) {
                // An empty filtered list also falls back to all lessons, so the else branch runs
                // only when owner.lessons is empty.
                if (nextLesson.isEmpty()) nextLesson = owner.lessons
                
                if (nextLesson.isNotEmpty()) {
                    val next = nextLesson.first()
                    activity.findViewById<AppCompatTextView>(R.id.nextLessonTitle).text = next.title
                    activity.findViewById<MaterialButton>(R.id.nextLessonButton).isEnabled = true
                    activity.findViewById<MaterialButton>(R.id.nextLessonButton).setOnClickListener(NextLessonClickListener(activity, next))
                } else {
                    activity.findViewById<AppCompatTextView>(R.id.nextLessonTitle).text = activity.getString(R.string.no_more_lessons)
                    activity.findViewById<MaterialButton>(R.id.nextLessonButton).visibility = View.GONE

                    // Increments the stored modules_finished_count (for example, 2 becomes 3) and
                    // copies the new value to the module_quantity analytics property.
                    activity.getPrefs().getInt("modules_finished_count", 0).let {
                        activity.getPrefs().putInt("modules_finished_count", it + 1)

                        activity.analytics.setUserProperty("module_quantity", (it + 1).toString())

                    }
                }
        }
    }
}
