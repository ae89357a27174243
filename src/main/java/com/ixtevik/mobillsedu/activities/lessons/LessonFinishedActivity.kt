/*
 * Runs when a lesson ends. It counts one more finished lesson, animates a colour from the dark
 * primary to the primary colour over 600 ms, and fetches the shared lessons in a coroutine. The
 * unfinished ones, sorted and tagged with their reference paths, go to the next-lesson updater.
 * findCachedViewById and setSystemBarsColor are public helpers on this activity, which is also
 * what the colour updater and the lessons updater are built with.
 */
package com.ixtevik.mobillsedu.activities.lessons

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.ixtevik.mobillsedu.R
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.BaseActivity
import unnamed.FetchResult
import unnamed.Lesson
import unnamed.LessonFinishedColorUpdater
import unnamed.UpdateNextLessonCoroutine
import unnamed.UserLessonsUpdater
import unnamed.sortLessons

/**
 * Shown when a lesson ends: counts the finished lesson and offers the next unfinished one.
 */
class LessonFinishedActivity : BaseActivity() {

    var lesson: Lesson? = null
    private val viewCache = HashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_finished)
        lesson = intent.getSerializableExtra("extra_lesson") as Lesson?
        findViewById<MaterialToolbar>(R.id.lessonFinishedToolbar).setNavigationOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.lessonFinishedLessonTitle).text = lesson?.title
        // Only on the first creation, so a recreated screen does not count the same lesson twice.
        if (savedInstanceState == null) getPrefs().incrementCount("lessons_finished_count")

        ValueAnimator.ofArgb(ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimary)).apply {
            duration = 600
            addUpdateListener(LessonFinishedColorUpdater(this@LessonFinishedActivity))
            start()
        }
        lifecycleScope.launch {
            // A failed fetch, or any result that is not a Success, ends the coroutine without
            // offering a next lesson.
            val lessons = (userDatabaseManager.fetchSharedLessons() as? FetchResult.Success)?.value ?: return@launch
            // Only unfinished lessons can be next; the reference path is what the lesson screen copies cards from.
            val unfinished = lessons.filter { it.status != 2 }.onEach { it.referencePath = it.reference?.path }
            // The updater is called through its invoke operator, inside this lifecycle scope.
            UpdateNextLessonCoroutine(UserLessonsUpdater(this@LessonFinishedActivity, unfinished.sortLessons()))()
        }
    }

    fun getPrefs() = AppPreferences(this)

    /**
     * Each id is looked up once and the view is kept. Later calls return the cached view without
     * searching again.
     */
    fun findCachedViewById(id: Int): View = viewCache.getOrPut(id) { findViewById(id) }

    fun setSystemBarsColor(color: Int) {
        // The status and navigation bars always get the same colour.
        window.statusBarColor = color
        window.navigationBarColor = color
    }
}
