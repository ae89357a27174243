/*
 * Shows the home screen: a sectioned list of the user's unfinished lessons, a suggestion card
 * pointing to one lesson, and prompts to sync new lessons. onViewCreated wires the views, asks the
 * view model for user lessons and observes its results on the view lifecycle. mergeLessons, a
 * suspend function, merges fetched lessons with user data and fills the card and adapter on the
 * main dispatcher. The adapter calls back into openLesson and updateSectionVisibleCount, because
 * this fragment is registered as its listener. Sync state is shared through AppPreferences keys
 * "pending_lesson_sync" and "dismissed_sync_dialog" and the app-wide syncDialogDismissed flag,
 * which updateSyncButton and showNewLessonsDialog read and write.
 */
package com.ixtevik.mobillsedu.fragments.main

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.ixtevik.mobillsedu.MainApp
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.lessons.LessonActivity
import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity
import com.ixtevik.mobillsedu.helpers.NoPredictiveAnimLinearLayoutManager
import kotlinx.android.synthetic.main.dialog_new_lessons.view.*
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.getViewModel
import unnamed.AppUtils
import unnamed.BaseLoggingFragment
import unnamed.Lesson
import unnamed.LessonItemCallback
import unnamed.LessonItemClickListener
import unnamed.LessonListAdapter
import unnamed.LessonOrderComparator
import unnamed.LessonViewModel
import unnamed.LoadingObserver
import unnamed.AppPreferences
import unnamed.SuggestionClickListener
import unnamed.SyncButtonClickListener
import unnamed.HoverTouchListener
import unnamed.UserLessonsObserver
import kotlin.math.roundToInt

/**
 * Acts as the adapter's click and item callback, so list rows can open lessons and expand sections
 * through this fragment.
 */
class HomeFragment : BaseLoggingFragment(R.layout.fragment_home), LessonItemClickListener, LessonItemCallback {
    /**
     * The view model is fetched from Koin on first access, which happens in onViewCreated on the
     * main thread. NONE mode uses no locking, so first access must stay on a single thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<LessonViewModel>() }

    /**
     * The adapter is created once per fragment instance and outlives each view, so it is
     * reattached when the view is recreated. Stable ids let RecyclerView match rows across the
     * full refreshes done by notifyDataSetChanged.
     */
    private val adapter by lazy { LessonListAdapter().apply {
        setHasStableIds(true)
    } }

    companion object {
        const val DUMMY_INDEX = 0

        /**
         * Does nothing once the fragment is no longer alive. With setVisible true, it can only
         * show the sync button, never hide it. With setVisible false, it may open the new-lessons
         * dialog instead.
         */
        fun updateSyncButton(fragment: HomeFragment, setVisible: Boolean) {
            if (fragment.isFragmentAlive()) {
                val preferenceStore = AppPreferences(fragment.requireContext().applicationContext)
                val mainApp = fragment.requireActivity().application as MainApp

                // The sync button and the dialog both appear only while a lesson sync is pending.
                val pendingSync = preferenceStore.getBoolean("pending_lesson_sync", false)
                if (setVisible) {
                    if (pendingSync) {
                        fragment.syncButton.setOnClickListener(SyncButtonClickListener(fragment, preferenceStore))
                        fragment.syncButton.visibility = View.VISIBLE
                    }
                } else {
                    // syncDialogDismissed lives on the Application object. A "Not now" choice
                    // therefore suppresses the dialog across fragment recreation, but only until
                    // the process restarts.
                    if (pendingSync && !mainApp.syncDialogDismissed) {
                        fragment.showNewLessonsDialog(mainApp, preferenceStore)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged from onCreate rather than onViewCreated, so recreating the view alone does not
        // log the screen again.
        logEvent("CHOOSE_SCREEN_CLICKED") {
            it.param("SCREEN", "HOME")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh
        homeSwipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        homeSwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.colorSurface)
        // Pull-to-refresh is disabled, but the spinner is turned on so it serves only as a loading
        // indicator while lessons load.
        homeSwipeRefresh.isEnabled = false
        homeSwipeRefresh.isRefreshing = true

        // Both callbacks are set before the adapter is attached, so the first binds already reach
        // this fragment.
        adapter.listener = this
        adapter.clickListener = this

        // Elevate search card while search has focus
        homeSearch.setOnFocusChangeListener { _, focused ->
            val pair = if (focused) {
                // Gaining focus raises the card's elevation from 2 to 16. Losing focus animates it
                // back down from 16 to 2.
                Pair(2f, 16f)
            } else {
                Pair(16f, 2f)
            }

            val animator = ObjectAnimator.ofFloat(homeSearchCard, "cardElevation", pair.first, pair.second)
            animator.start()
        }

        homeUserButton.apply {
            // The user button has no action yet beyond a toast. The hover listener only handles
            // touch feedback.
            setOnClickListener { showToast("Not implemented") }
            setOnTouchListener(
                HoverTouchListener(this)
            )
        }

        homeLessonsRecyclerView.apply {
            layoutManager = NoPredictiveAnimLinearLayoutManager(requireContext())
            // Fixed size tells RecyclerView that its own dimensions do not change with adapter
            // content, which skips extra layout passes on updates.
            setHasFixedSize(true)
            // The qualified name is needed because inside apply, plain adapter would refer to the
            // RecyclerView's own property.
            adapter = this@HomeFragment.adapter
        }

        // Get user lessons
        viewModel.getUserLessons()
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and cannot touch views that are gone.
        viewModel.userLessons.observe(viewLifecycleOwner, UserLessonsObserver(this))
        viewModel.isLoading.observe(viewLifecycleOwner, LoadingObserver(this))
    }

    /**
     * Precondition: when the lesson's status is not 1, sharedElems must hold at least two pairs
     * (image first, then title), or the index reads throw. In-progress lessons (status 1) get no
     * transition names in the intent.
     */
    override fun openLesson(position: Int, lesson: Lesson, vararg sharedElems: androidx.core.util.Pair<View, String>) {
        val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), *sharedElems)
        val intent = Intent(requireContext(), LessonActivity::class.java)
        intent.putExtra("extra_lesson", lesson)
        intent.putExtra("extra_interest_name", lesson.interestName)
        if (lesson.status != 1) {
            intent.putExtra("extra_image_transition", sharedElems[0].second)
            intent.putExtra("extra_title_transition", sharedElems[1].second)
        }

        startActivity(intent, options.toBundle())

        // Add analytic event
        val context = when (lesson.status) {
            0 -> "HOME_LIST_NEW"
            1 -> "HOME_LIST_CONTINUE"
            else -> null
        }
        if (context != null) {
            logEvent("LESSON_IN_CONTEXT_STARTED") {
                it.param("CONTEXT", context)
            }
        }
    }

    /**
     * Rebuilds one section from adapter.lessons every time it is called. An out-of-range
     * sectionIndex is ignored. Example with 5 sorted lessons: visibleCount 2 gives rows 0, 1 and a
     * "more" copy of lesson 2, and lessons 3 and 4 are dropped. visibleCount 3 gives 0, 1, 2 plus
     * a copy of 3. visibleCount 4 satisfies 4 >= 5 - 1, so all 5 lessons are shown, since a button
     * would only stand in for a single lesson.
     */
    override fun updateSectionVisibleCount(visibleCount: Int, sectionIndex: Int) {
        val section = adapter.sections.getOrNull(sectionIndex)
        if (section != null) {
            // Clearing first keeps repeated calls from stacking duplicate rows.
            section.lessons = mutableListOf() // Reset section lessons
            section.visibleCount = visibleCount

            // Add lessons
            val sectionLessons = adapter.lessons.filter { it.interestName == section.interest && it.itemType == 0 }
            val sectionLessonsSorted = AppUtils.sortLessons(sectionLessons) // Sort by order

            // Add all lessons to the RecycledView model
            if (visibleCount >= sectionLessonsSorted.size - 1) {
                section.lessons.addAll(sectionLessonsSorted)
            } else {
                // Filter visible lessons
                sectionLessonsSorted.forEachIndexed {index, lesson ->
                    if (index < visibleCount) {
                        // Add all visible lessons
                        section.lessons.add(lesson)
                    } else if (index == visibleCount) {
                        // Add "More lessons" button for others
                        val showMore = lesson.copy(itemType = 1)
                        // A copy of the lesson at index visibleCount, with itemType 1, is the button
                        // row; the lesson itself stays a lesson for the next expansion. Lessons
                        // after it are not added to the section.
                        section.lessons.add(showMore)
                    }
                }
            }

            // Update list
            adapter.sections[sectionIndex] = section
            // The whole list is redrawn, and stable ids keep unchanged rows matched.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A null or empty merge result is handled as a failure. The success branch runs only while the
     * fragment is alive and switches to the main dispatcher before touching views.
     */
    suspend fun mergeLessons(fsLessons: MutableList<Lesson>) {
        // Merge lessons with user data
        val mergedLessons = userDatabaseManager.mergeLessonsWithUserData(fsLessons, getString(R.string.more_interests))

        if (mergedLessons == null || mergedLessons.isEmpty()) {
            showToast("Failed to retrieve user data")
            getCrashlytics().log("Failed to retrieve and merge user data to show lessons")
            // Show no lesson message and synchronize button
            homeLessonsNoLesson.visibility = View.VISIBLE

            suggestionCard.visibility = View.GONE
            homeLessonsRecyclerView.visibility = View.GONE
        } else if (isFragmentAlive()) {
            withContext(Dispatchers.Main) {
                // Make scroll view visible
                homeScrollView.visibility = View.VISIBLE
                homeSyncProgress.visibility = View.GONE

                // Get user lessons not finished yet
                val unfinishedLessons = mergedLessons.filter { it.status != 2 }

                // Update lesson suggestion card
                if (unfinishedLessons.isNotEmpty()) {
                    // User has one or more lessons not finished

                    if (mergedLessons.isNotEmpty()) {
                        val userInProgressLesson: Lesson? // Possible suggestion
                        val suggestionContext: String

                        // Get a possible lesson suggestion (in progress or not started)
                        val mergedLessonsStatus = mergedLessons.map { it.status }
                        val userHasInProgressLesson = mergedLessonsStatus.contains(1)
                        val finishedLessonsCount = mergedLessonsStatus.count { it == 2 }
                        // The suggestion is chosen in priority order: the first in-progress lesson
                        // by LessonOrderComparator, then the lowest-order lesson when none is
                        // finished, and otherwise a lesson based on the one last opened.
                        if (userHasInProgressLesson) {
                            // Get a suggestion based on user progress
                            userInProgressLesson = mergedLessons.sortedWith(LessonOrderComparator()).find { it.status == 1 }
                            // Show lesson progress
                            suggestionProgress.visibility = View.VISIBLE
                            // Progress is scaled by 100 and rounded, so 0.456 becomes 46. A
                            // missing lesson shows 0.
                            suggestionProgress.progress = if (userInProgressLesson != null) (userInProgressLesson.progress * 100).roundToInt() else 0
                            // Continue
                            suggestionButton.text = getString(R.string.continue_left_off)
                            suggestionContext = "HOME_SUGGESTION_CONTINUE"
                        } else if (finishedLessonsCount == 0) {
                            // No lesson finished yet: suggest the first lesson
                            userInProgressLesson = AppUtils.sortLessons(mergedLessons).minByOrNull { it.order }
                            suggestionButton.text = getString(R.string.start_your_first_lesson)
                            suggestionProgress.visibility = View.GONE

                            suggestionContext = "HOME_CARD_1LESSON_STARTED"
                        } else {
                            // Get a suggestion based on the last lesson opened (next or same)
                            userInProgressLesson = if (isAdded) {
                                val sharedPreferences = requireContext().applicationContext.getSharedPreferences(
                                    "lessons",
                                    Context.MODE_PRIVATE
                                )

                                val lastOpenedLessonId = sharedPreferences.getString("last_lesson_opened_id", "") ?: ""
                                val lastOpenedLessonInterest = sharedPreferences.getString("last_interest_opened", "") ?: ""
                                // A lesson matches only when both its id and its interest equal
                                // the stored values. If nothing matches, the first unfinished
                                // lesson in sorted order is used.
                                val lastOpenedLesson = mergedLessons.find { it.id == lastOpenedLessonId && it.interestName == lastOpenedLessonInterest }

                                val sortedLessons = AppUtils.sortLessons(mergedLessons)
                                if (lastOpenedLesson != null) {
                                    // If lesson finished then remove from array to get next lesson in next filter function
                                    if (lastOpenedLesson.status == 2) {
                                        sortedLessons.remove(lastOpenedLesson) // Remove lesson
                                    }

                                    // Get the next lesson with the same interest
                                    sortedLessons
                                        .filter { it.status != 2 }
                                        .find { it.interestName == lastOpenedLessonInterest && it.order >= lastOpenedLesson.order }
                                } else {
                                    // Get the first lesson not finished
                                    sortedLessons
                                        .find { it.status != 2 }
                                }
                            } else {
                                null
                            }
                            // Keep learning (go to next lesson)
                            suggestionButton.text = getString(R.string.keep_learning)
                            suggestionProgress.visibility = View.GONE

                            suggestionContext = "HOME_SUGGESTION_NEXT"
                        }

                        // The fallback covers a null result from any of the three branches. The
                        // card stays unchanged only when every lesson is finished, which the
                        // enclosing check already excludes.
                        val suggestedLesson = if (userInProgressLesson == null) { // Fallback: get first lesson not finished
                            AppUtils.sortLessons(mergedLessons).find { it.status != 2 }
                        } else {
                            userInProgressLesson
                        }
                        if (suggestedLesson != null) {
                            suggestionCard.visibility = View.VISIBLE

                            suggestionTitle.text = suggestedLesson.title
                            suggestionModule.text = suggestedLesson.interestName
                            // The listener receives the context label chosen by whichever branch
                            // produced the suggestion.
                            suggestionButton.setOnClickListener(SuggestionClickListener(this@HomeFragment, suggestionContext, suggestedLesson))
                            // Glide tied to the fragment cancels the load when the fragment stops.
                            // DiskCacheStrategy.ALL keeps both the source and the transformed
                            // image.
                            Glide.with(this@HomeFragment)
                                .load(suggestedLesson.image)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .diskCacheStrategy(DiskCacheStrategy.ALL) // Use all cache strategies
                                .placeholder(AppUtils.getDrawableCompat(requireContext(), R.drawable.imagery_lesson))
                                .into(suggestionImage)
                        }
                    }

                    // The list gets only unfinished lessons, already sorted.
                    adapter.setLessons(AppUtils.sortLessons(unfinishedLessons))

                    // Hide no lessons layout
                    homeLessonsNoLesson.visibility = View.GONE
                    // Update sync button
                    updateSyncButton(this@HomeFragment, setVisible = false)
                } else {
                    // Show no lesson message and synchronize button
                    homeLessonsNoLesson.visibility = View.VISIBLE
                    // Hide suggestion card
                    suggestionCard.visibility = View.GONE
                    // Clear RecycledView list (all lessons were finished)
                    adapter.setLessons(mutableListOf())
                    // When every lesson is finished, a pending sync is offered through the button
                    // instead.
                    updateSyncButton(this@HomeFragment, setVisible = true)
                }
            }
        }
    }

    /**
     * Can be reopened from the bad-network dialog's retry button, which repeats the online check.
     */
    fun showNewLessonsDialog(mainApp: MainApp, preferenceStore: AppPreferences) {
        val view = layoutInflater.inflate(R.layout.dialog_new_lessons, null)
        val remoteConfig = Firebase.remoteConfig
        // The positive button label comes from Remote Config, not from string resources.
        val dialogPositiveText = remoteConfig.getString("sync_dialog_positive_text")

        // The flag is set to true by "Not now" and reset to false after the positive button. Once
        // dismissed, the dialog switches to the recurrent headline and message.
        val headline = if (preferenceStore.getBoolean("dismissed_sync_dialog", false)) {
            R.string.dialog_new_lessons_headline_recurrent
        } else {
            R.string.dialog_new_lessons_headline
        }

        val message = if (preferenceStore.getBoolean("dismissed_sync_dialog", false)) {
            R.string.dialog_new_lessons_sum_recurrent
        } else {
            R.string.dialog_new_lessons_sum
        }

        // Safe calls skip either text if that view is absent from the inflated layout.
        view.dialogNewLessonsHeadline?.setText(headline)
        view.dialogNewLessonsMessage?.setText(message)

        // The dialog cannot be cancelled, so one of its two buttons must be chosen.
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
            .setView(view)
            .setCancelable(false)
            .setPositiveButton(dialogPositiveText) { _, _ ->
                // Analytics event
                logEvent("SYNCHRONIZE_IN_CONTEXT_STARTED") {
                    it.param("FIRST_DIALOG", "SYNCHRONIZE")
                }

                if (AppUtils.isOnline(requireContext())) {
                    // Go to sync activity
                    val intent = Intent(requireContext(), SyncDataActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK clears the current task, so the sync
                    // activity becomes its root and Back does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("syncNewLessons", true)
                    startActivity(intent)
                } else {
                    logEvent("SYNCHRONIZE_IN_CONTEXT_STARTED") {
                        it.param("FIRST_DIALOG", "SYNCHRONIZE_ERROR")
                    }
                    
                    // Offline, a separate event variant is logged and a bad-network dialog is
                    // shown, but only while the fragment is still alive.
                    lifecycleScope.launch {
                        if (isFragmentAlive()) {
                            withContext(Dispatchers.Main) {
                                val errorView = layoutInflater.inflate(R.layout.dialog_bad_network, null)
                                AppUtils.createDialog(
                                    MaterialAlertDialogBuilder(requireContext())
                                        .setView(errorView)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.try_again) { _, _ ->
                                            showNewLessonsDialog(mainApp, preferenceStore) // Recursive
                                        }
                                ).show()
                            }
                        }
                    }
                }

                // Update dialog state
                preferenceStore.putBoolean("dismissed_sync_dialog", false)
            }
            .setNegativeButton(R.string.not_now) { _, _ ->
                // Update dialog state
                mainApp.syncDialogDismissed = true
                // The persisted flag only changes the wording next time. The in-memory flag on
                // MainApp is what stops updateSyncButton from reopening the dialog.
                preferenceStore.putBoolean("dismissed_sync_dialog", true)

                logEvent("SYNCHRONIZE_IN_CONTEXT_STARTED") {
                    it.param("FIRST_DIALOG", "DISMISS")
                }
            }
        val dialog = AppUtils.createDialog(dialogBuilder)
        // The dialog is always built, but it is shown only while the fragment is alive.
        if (isFragmentAlive()) {
            dialog.show()
        }
    }
}
