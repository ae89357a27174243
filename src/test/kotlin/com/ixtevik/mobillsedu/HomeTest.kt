/*
 * Exercises the home tab of MainActivity against lesson data that the app's own sync copied for a
 * newly signed-in user. syncUser edits the shared lessons, signs in and runs
 * UserDatabaseManager.initUser in a coroutine, waiting for it to return. setStatus then changes
 * the user's copy, and home builds the activity through resume. rows and tap read the
 * RecyclerView's laid-out children as text, taking the lesson title where a row has one and the
 * row itself for headers and show-more rows.
 */
package com.ixtevik.mobillsedu

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonActivity
import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.Lesson
import unnamed.UserDatabaseManager

/** The home tab of MainActivity over a user given the shared lessons by the app's first sync. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * This is a getter, so the instance is looked up on every use instead of being captured when
     * the test object is built.
     */
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * syncUser sets this, so setStatus only works after syncUser has run.
     */
    private lateinit var uid: String

    @Before fun setUp() = resetServers()
    @After fun tearDown() = stopKoin()

    /** Shared lessons: [hidden] withdrawn, [extra] more in module m1 (interest "Organização financeira"); then sign-in and sync. */
    private fun syncUser(hidden: List<String> = emptyList(), extra: Int = 0) {
        // This runs before sign-in, so the sync already sees these lessons withdrawn.
        hidden.forEach { db.document("lessons/$it").update("availableForDownload", false).result }
        repeat(extra) {
            // Extra lessons get ids x0, x1 and so on, titles counted from 1 and order from 10. For
            // extra = 5 that gives Extra 1 to Extra 5 with order 10 to 14, placed after the
            // module's other lessons in the list.
            db.document("lessons/x$it").set(mapOf("title" to "Extra ${it + 1}", "image" to "", "order" to 10L + it,
                "module" to db.document("modules/m1"), "availableForDownload" to true)).result
        }
        val user = signInNewUser()
        uid = user.uid
        var synced = false
        // initUser runs in a coroutine on the main scope. The flag flips only once it returns, and
        // the idle condition must see it true before the test goes on.
        MainScope().launch { GlobalContext.get().get<UserDatabaseManager>().initUser(user); synced = true }
        assertTrue(idleUntil { synced })
    }

    /**
     * Writes status and progress on the user's copy of a lesson. update fails if the sync did not
     * create that document.
     */
    private fun setStatus(id: String, status: Long, progress: Double = 0.0) =
        db.document("users/$uid/lessons/$id").update("status", status, "progress", progress).result

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Headers, lesson titles and "show more" rows, top to bottom. */
    private fun MainActivity.rows(): List<String> {
        // Only attached children are read, so rows lists what is laid out, not every item in the
        // adapter.
        val list = findViewById<RecyclerView>(R.id.homeLessonsRecyclerView)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView>(R.id.lessonItemTitle) ?: row as TextView).text.toString()
        }
    }

    private fun MainActivity.tap(title: String) {
        val list = findViewById<RecyclerView>(R.id.homeLessonsRecyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it.findViewById<TextView>(R.id.lessonItemTitle) ?: it as TextView).text == title }.performClick()
    }

    @Test
    fun listShowsOneSectionPerInterest() {
        syncUser(hidden = listOf("l3", "l5"))
        val main = home()
        // The list fills asynchronously, and waiting for any row avoids comparing against an empty
        // list.
        assertTrue(idleUntil { main.rows().isNotEmpty() })
        // With l3 and l5 withdrawn, each interest header is followed only by its remaining
        // lessons.
        assertEquals(listOf("Organização financeira", "Como montar seu orçamento", "Reserva de emergência",
            "Investimentos", "Renda fixa: o básico"), main.rows())
    }

    @Test
    fun showMoreRevealsTheHiddenLessons() {
        syncUser(extra = 5) // 8 lessons in the first interest
        val main = home()
        assertTrue(idleUntil { main.rows().isNotEmpty() })
        // Eight lessons in the first interest show as three lessons and a show-more row before the
        // next header.
        assertEquals(listOf("Organização financeira", "Como montar seu orçamento", "Reserva de emergência",
            "Cortando gastos sem sofrimento", "Ver mais", "Investimentos"), main.rows().take(6))
        main.tap("Ver mais")
        assertTrue(idleUntil { "Extra 2" in main.rows() })
        // The first tap reveals two more lessons, still followed by show-more. subList(3, 8) takes
        // the rows from the third lesson to the next header.
        assertEquals(listOf("Cortando gastos sem sofrimento", "Extra 1", "Extra 2", "Ver mais", "Investimentos"), main.rows().subList(3, 8))
        // The second tap shows every lesson; the one that stood for "show more" before is not lost.
        main.tap("Ver mais")
        assertTrue(idleUntil { "Extra 5" in main.rows() })
        // After the second tap all eight lessons are listed and no show-more row remains before
        // the next header.
        assertEquals(listOf("Extra 1", "Extra 2", "Extra 3", "Extra 4", "Extra 5", "Investimentos"), main.rows().subList(4, 10))
    }

    @Test
    fun tappingALessonOpensIt() {
        syncUser()
        val main = home()
        assertTrue(idleUntil { "Reserva de emergência" in main.rows() })
        main.tap("Reserva de emergência")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LessonActivity::class.java.name, intent.component!!.className)
        // The lesson travels as a Serializable extra, together with the name of the interest whose
        // section showed it.
        assertEquals("l2", (intent.getSerializableExtra("extra_lesson") as Lesson).id)
        assertEquals("Organização financeira", intent.getStringExtra("extra_interest_name"))
    }

    @Test
    fun pendingSyncPromptLeadsToTheSync() {
        syncUser()
        // The flag is committed before MainActivity is built, so the prompt can show on start.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE).edit()
            .putBoolean("pending_lesson_sync", true).commit()
        val main = home()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The cast assumes the latest dialog is the AlertDialog that holds the new-lessons prompt.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Novas aulas disponíveis!", dialog.findViewById<TextView>(R.id.dialogNewLessonsHeadline)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { shadowOf(main).peekNextStartedActivity() != null })
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SyncDataActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("syncNewLessons", false))
        // FLAG_ACTIVITY_CLEAR_TASK makes the sync screen replace the whole task instead of opening
        // on top of home.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun suggestionContinuesTheLessonInProgress() {
        syncUser()
        // A progress of 0.456 must show as 46 on the progress bar below, which means it is
        // rounded, since truncating would give 45.
        setStatus("l4", 1, 0.456)
        val main = home()
        val button = main.findViewById<TextView>(R.id.suggestionButton)
        assertTrue(idleUntil { button.isShown })
        assertEquals("Renda fixa: o básico", main.findViewById<TextView>(R.id.suggestionTitle).text.toString())
        assertEquals("Continuar de onde parei", button.text.toString())
        assertEquals(46, main.findViewById<android.widget.ProgressBar>(R.id.suggestionProgress).progress)
        button.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LessonActivity::class.java.name, intent.component!!.className)
        assertEquals("l4", (intent.getSerializableExtra("extra_lesson") as Lesson).id)
    }

    @Test
    fun suggestionIsTheLessonAfterTheLastOpenedOne() {
        syncUser()
        // l1 and l4 are marked done and l4 is stored as the last opened lesson, so the suggestion
        // must be the next lesson of the Investimentos interest.
        setStatus("l1", 2)
        setStatus("l4", 2)
        RuntimeEnvironment.getApplication().getSharedPreferences("lessons", Context.MODE_PRIVATE).edit()
            .putString("last_lesson_opened_id", "l4").putString("last_interest_opened", "Investimentos").commit()
        val main = home()
        val button = main.findViewById<TextView>(R.id.suggestionButton)
        assertTrue(idleUntil { button.isShown })
        assertEquals("Juros compostos a seu favor", main.findViewById<TextView>(R.id.suggestionTitle).text.toString())
        assertEquals("Continuar aprendendo", button.text.toString())
        // Finished lessons are left out of the home list.
        assertEquals(listOf("Organização financeira", "Reserva de emergência", "Cortando gastos sem sofrimento",
            "Investimentos", "Juros compostos a seu favor"), main.rows())
    }
}
