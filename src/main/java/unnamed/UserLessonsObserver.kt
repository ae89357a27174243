/*
 * Routes each non-null user-lessons list by fragment type: HomeFragment merges a mutable copy, and
 * FinishedLessonsFragment observes the list as given.
 */
package unnamed

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixtevik.mobillsedu.fragments.main.HomeFragment
import kotlinx.coroutines.launch

/**
 * Hands each loaded list of user lessons to the fragment's merge, in a coroutine of the fragment's
 * view (main thread), so it stops with the view. Null means nothing has loaded yet.
 */
class UserLessonsObserver(private val fragment: BaseLoggingFragment) : Observer<List<Lesson>?> {
    override fun onChanged(lessons: List<Lesson>?) {
        if (lessons == null) return
        // viewLifecycleOwner throws when the fragment has no view, so updates must arrive while it
        // has one; other fragment types get nothing.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            when (fragment) {
                is HomeFragment -> fragment.mergeLessons(lessons.toMutableList())
                is FinishedLessonsFragment -> fragment.observeLessons(lessons)
            }
        }
    }
}
