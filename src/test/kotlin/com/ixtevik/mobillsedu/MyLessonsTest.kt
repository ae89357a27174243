/*
 * Covers MainActivity's second tab, which lists finished lessons, and the summary screen a
 * finished row opens. syncUser runs the app's sync for a new user and then marks the named lessons
 * finished with status 2 and progress 1 on the user's copies. myLessons selects tab 1 and waits
 * until the fragment is in place and shows either rows or its empty message. rows and text read
 * the laid-out rows, using the row title or the row itself as a TextView.
 */
package com.ixtevik.mobillsedu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonSummaryActivity
import com.ixtevik.mobillsedu.views.LBottomNavigationView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.FinishedLessonsFragment
import unnamed.Lesson
import unnamed.UserDatabaseManager

/** MainActivity's "my lessons" tab and the summary it opens, over a user synced by the app. */
@RunWith(RobolectricTestRunner::class)
class MyLessonsTest {
    private val db get() = FirebaseFirestore.getInstance()

    @Before fun setUp() = resetServers()
    @After fun tearDown() = stopKoin()

    /** Only l1 and l2 are offered; the sync gives them to a new user, and [finished] are marked done. */
    private fun syncUser(vararg finished: String) {
        listOf("l3", "l4", "l5").forEach { db.document("lessons/$it").update("availableForDownload", false).result }
        val user = signInNewUser()
        var synced = false
        MainScope().launch { GlobalContext.get().get<UserDatabaseManager>().initUser(user); synced = true }
        assertTrue(idleUntil { synced })
        // Finishing is written straight to the user's copy after the sync, without going through
        // any lesson screen.
        finished.forEach { db.document("users/${user.uid}/lessons/$it").update("status", 2L, "progress", 1.0).result }
    }

    /** MainActivity with its second tab chosen, once the tab shows its list or its empty message. */
    private fun myLessons(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 1 is the finished-lessons tab.
        main.findViewById<LBottomNavigationView>(R.id.mainNavigation).setSelection(1)
        // Both conditions matter: the fragment appears before its data, and an empty result shows
        // the message instead of any rows.
        assertTrue(idleUntil {
            main.supportFragmentManager.findFragmentById(R.id.navHost) is FinishedLessonsFragment &&
                (main.rows().isNotEmpty() || main.findViewById<View>(R.id.lessonsFinishedNoLesson).visibility == View.VISIBLE)
        })
        return main
    }

    private fun MainActivity.rows(): List<View> =
        findViewById<RecyclerView>(R.id.lessonsFinishedRecyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * Headers are TextViews themselves, while lesson rows hold lessonItemTitle.
     */
    private fun View.text() = (findViewById<TextView>(R.id.lessonItemTitle) ?: this as TextView).text.toString()

    @Test
    fun listsOnlyTheFinishedLessons() {
        syncUser("l1")
        val main = myLessons()
        // The header is l1's interest, followed by the finished lesson. The unfinished l2 is left
        // out.
        assertEquals(listOf("Organização financeira", "Como montar seu orçamento"), main.rows().map { it.text() })
        // Row 1, the lesson row, must show the summary indicator.
        assertEquals(View.VISIBLE, main.rows()[1].findViewById<View>(R.id.lessonItemSummaryIndicator).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.lessonsFinishedNoLesson).visibility)
    }

    @Test
    fun noFinishedLessonShowsTheEmptyMessage() {
        syncUser()
        val main = myLessons()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.lessonsFinishedNoLesson).visibility)
        // With no finished lesson the list has no rows at all, not even a header.
        assertEquals(0, main.rows().size)
    }

    @Test
    fun finishedLessonOpensItsSummaryAndTheLessonAgain() {
        syncUser("l1")
        val main = myLessons()
        main.rows().first { it.text() == "Como montar seu orçamento" }.performClick()
        val intent = shadowOf(main).nextStartedActivity
        // A finished lesson opens its summary instead of the lesson itself.
        assertEquals(LessonSummaryActivity::class.java.name, intent.component!!.className)

        // The summary is built from the intent the row sent, so its title and interest come from
        // that intent's extras.
        val summary = Robolectric.buildActivity(LessonSummaryActivity::class.java, intent).setup().get()
        assertEquals("Como montar seu orçamento", summary.findViewById<TextView>(R.id.lessonSummaryTitle).text.toString())
        assertEquals("Organização financeira", summary.findViewById<TextView>(R.id.lessonSummaryInterest).text.toString())
        // The summary's button reopens the same lesson with its interest name.
        summary.findViewById<View>(R.id.lessonSummaryButton).performClick()
        val reopen = shadowOf(summary).nextStartedActivity
        assertEquals(LessonActivity::class.java.name, reopen.component!!.className)
        assertEquals("l1", (reopen.getSerializableExtra("extra_lesson") as Lesson).id)
        assertEquals("Organização financeira", reopen.getStringExtra("extra_interest_name"))
    }
}
