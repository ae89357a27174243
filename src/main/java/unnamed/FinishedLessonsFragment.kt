/*
 * Shows the user's lessons with status 2 in a RecyclerView, sorted, and opens a lesson's summary
 * screen with a shared-element transition. Lessons are merged with user data in mergeLessons, and
 * its view work runs on the main dispatcher. updateSectionVisibleCount rebuilds one adapter
 * section from the adapter's lesson list to show a given number of lessons. The adapter is created
 * once per fragment and reattached on each onViewCreated. The view model's userLessons and
 * isLoading are observed against the view lifecycle.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator as ProgressIndicator
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.lessons.LessonSummaryActivity
import unnamed.LessonItemCallback
import unnamed.LessonItemClickListener
import unnamed.LessonListAdapter
import com.ixtevik.mobillsedu.helpers.NoPredictiveAnimLinearLayoutManager
import unnamed.LessonViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

class FinishedLessonsFragment : BaseLoggingFragment(R.layout.fragment_finished_lessons),
    LessonItemClickListener, LessonItemCallback {

    val viewModel by viewModel<LessonViewModel>()

    /**
     * Lazy and kept for the fragment's whole life, so the same adapter and its sections survive
     * view recreation; stable ids let RecyclerView match items across notifications.
     */
    val adapter by lazy {
        LessonListAdapter().apply {
            setHasStableIds(true)
        }
    }

    override fun updateSectionVisibleCount(nVisible: Int, keySection: Int) {
        val section = adapter.sections.getOrNull(keySection)
        section?.let { s ->
            s.lessons = mutableListOf()
            s.visibleCount = nVisible
            // Only entries of this section's interest with itemType 0 are taken, so flagged copies
            // made by earlier calls are not counted again.
            val fetchedLessons = adapter.lessons.filter { it.interestName == s.interest && it.itemType == 0 }
            val sortedFetchedLessons = fetchedLessons.sortLessons()
            when {
                (nVisible >= sortedFetchedLessons.size - 1) -> {
                    for (i in sortedFetchedLessons) {
                        s.lessons.add(i)
                    }
                }
                else -> {
                    // Otherwise the first nVisible lessons stay, a copy of the next is flagged itemType 1,
                    // and the rest are dropped. Example: 8 lessons with nVisible 3 keeps indices 0
                    // to 2, flags index 3 and omits 4 to 7.
                    for ((index, lesson) in sortedFetchedLessons.withIndex()) {
                        if (index < nVisible) {
                            s.lessons.add(lesson)
                        } else if (index == nVisible) {
                            s.lessons.add(lesson.copy(itemType = 1))
                        } else {
                            continue
                        }
                    }
                }
            }
            // The rebuilt section is written back and every section is redrawn, not only the
            // changed one.
            adapter.sections[keySection] = s
            adapter.notifyAllSectionsChanged()
        }
    }

    /**
     * Merges the fetched lessons with stored user data and passes the more_interests string along.
     * A null or empty result counts as a failure and shows the empty-state layout.
     */
    suspend fun mergeLessons(lessons: List<Lesson>) {
        val mergedLessons = userDatabaseDelegate.value.mergeLessonsWithUserData(
            lessons,
            getString(R.string.more_interests)
        )

        when {
            mergedLessons.isNullOrEmpty() -> {
                showToast("Failed to retrieve user data")
                crashlytics.log("Failed to retrieve and merge user data to show lessons")
                requireView().findViewById<LinearLayout>(R.id.lessonsFinishedNoLesson).visibility =
                    View.VISIBLE

                requireView().findViewById<RecyclerView>(R.id.lessonsFinishedRecyclerView).visibility =
                    View.GONE
            }

            // If the fragment is no longer alive, the merged lessons are dropped and no view is
            // touched.
            !isFragmentAlive() -> {}
            else -> withContext(Dispatchers.Main) {
                // Only lessons whose status equals 2 are shown.
                val filteredLessons =
                    mergedLessons.filterTo(mutableListOf()) { it.status == 2 }

                requireView().findViewById<ProgressIndicator>(R.id.lessonsFinishedProgress).visibility =
                    View.GONE

                adapter.setLessons(filteredLessons.sortLessons())
                // The empty-state layout follows the filtered list, so it is shown whenever no
                // lesson has status 2, even if the merge returned lessons.
                requireView().findViewById<LinearLayout>(R.id.lessonsFinishedNoLesson).visibility =
                    if (filteredLessons.isNotEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logEvent("CHOOSE_SCREEN_CLICKED") {
            it.param("SCREEN", "MY_LESSONS")
        }
        // The fragment serves as both of the adapter's callbacks. These are set once here because
        // the adapter outlives each view.
        adapter.listener = this
        adapter.clickListener = this
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it lets go of the old list here; onViewCreated sets
        // it again.
        view?.findViewById<RecyclerView>(R.id.lessonsFinishedRecyclerView)?.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.lessonsFinishedRecyclerView).apply {
            // A new layout manager is created for each view, while the adapter instance is reused.
            layoutManager = NoPredictiveAnimLinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = this@FinishedLessonsFragment.adapter
        }
        // Starts loading before observing; the observers are bound to viewLifecycleOwner, so they
        // are removed when the view is destroyed.
        viewModel.getUserLessons()
        viewModel.userLessons.observe(viewLifecycleOwner, UserLessonsObserver(this))

        viewModel.isLoading.observe(viewLifecycleOwner, LoadingObserver(this))
    }

    override fun openLesson(
        position: Int,
        lesson: Lesson,
        vararg sharedElems: Pair<View?, String?>
    ) {
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(),
            *sharedElems
        )
        Intent(
            requireContext(),
            LessonSummaryActivity::class.java
        ).also { intent ->
            intent.putExtra("extra_lesson", lesson)
            intent.putExtra("extra_interest_name", lesson.interestName)
            // The transition names are read by position: index 0 for the image and index 1 for the
            // title. Fewer than two shared elements would throw here.
            intent.putExtra(
                "extra_image_transition",
                sharedElems[0].second
            )
            intent.putExtra(
                "extra_title_transition",
                sharedElems[1].second
            )

            startActivity(
                intent,
                options.toBundle()
            )
        }
    }
}
