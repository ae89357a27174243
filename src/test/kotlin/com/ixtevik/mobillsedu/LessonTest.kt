/*
 * Runs LessonActivity over a user's copy of lessons made by the app's sync, checking card order,
 * answers, resuming, content copying and the finished screen. userLesson signs in, waits for
 * initUser and loads the list through LessonViewModel, so the Lesson matches what the home list
 * hands over. open starts the activity with the extras the list sends and waits for the first
 * card. shown, title and next read and advance the card in lessonCardContainer, while answer
 * delivers the result a card screen returns. uid is set by userLesson, so userDoc works only after
 * that.
 */
package com.ixtevik.mobillsedu

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.lessons.ExerciseActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonCompleteSentenceActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonFinishedActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonThisOrThatActivity
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import unnamed.BaseCard
import unnamed.Lesson
import unnamed.LessonViewModel
import unnamed.UserDatabaseManager

@RunWith(RobolectricTestRunner::class)
class LessonTest {
    private val db get() = FirebaseFirestore.getInstance()
    private lateinit var uid: String

    @Before fun setUp() = resetServers()
    @After fun tearDown() = stopKoin()

    /** A signed-in user given the lessons by the first sync, and lessons/[id] as the home list has it. */
    private fun userLesson(id: String): Lesson {
        val user = signInNewUser()
        uid = user.uid
        var synced = false
        MainScope().launch { GlobalContext.get().get<UserDatabaseManager>().initUser(user); synced = true }
        assertTrue(idleUntil { synced })
        // The view model fills userLessons asynchronously, so the test waits until it holds a
        // lesson.
        val model = LessonViewModel(db).apply { getUserLessons() }
        assertTrue(idleUntil { model.userLessons.value?.isNotEmpty() == true })
        // The lesson is matched on referencePath, the shared lesson it copies. single fails if no
        // copy or more than one points at lessons/[id].
        return model.userLessons.value!!.single { it.referencePath == "lessons/$id" }
    }

    /**
     * sub adds a path below the user's lesson document, for example /onlyText/c01 for one copied
     * card.
     */
    private fun userDoc(lesson: Lesson, sub: String = "") = db.document("users/$uid/lessons/${lesson.id}$sub").get().result

    private fun open(lesson: Lesson): LessonActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LessonActivity::class.java)
            .putExtra("extra_lesson", lesson).putExtra("extra_interest_name", "Organização financeira")
            .putExtra("extra_image_transition", "extra_image_transition").putExtra("extra_title_transition", "extra_title_transition")
        // setup runs create through resume, and the wait then covers the cards loading in.
        return Robolectric.buildActivity(LessonActivity::class.java, intent).setup().get().also { activity ->
            assertTrue(idleUntil { shown(activity) != null })
        }
    }

    /**
     * The current card is read as the container's first child, which is null before any card is
     * added.
     */
    private fun shown(activity: LessonActivity) = activity.findViewById<FrameLayout>(R.id.lessonCardContainer).getChildAt(0) as FlashCardView?

    private fun title(activity: LessonActivity) = shown(activity)!!.findViewById<TextView>(R.id.flashCardTitle).text.toString()

    private fun next(activity: LessonActivity) = activity.findViewById<View>(R.id.lessonNext).performClick()

    /** The card screen the lesson opened answers with the card finished and scored. */
    private fun answer(activity: LessonActivity, screen: Class<out Activity>, performance: Float) {
        // nextStartedActivityForResult takes the oldest pending start, so answers must be given in
        // the order the lesson opened the screens.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(screen.name, started.intent.component!!.className)
        val card = started.intent.getSerializableExtra("card") as BaseCard
        card.finished = true
        card.performance = performance
        // receiveResult delivers the finished, scored card back to the activity as though the card
        // screen had returned it with RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("card", card))
    }

    @Test
    fun cardsShowInOrderAndTheLastEndsTheLessonFinished() {
        val lesson = userLesson("l1")
        val activity = open(lesson)
        assertEquals("Por que ter um orçamento?", title(activity))
        // Opening a lesson stores its id as the last opened lesson in the lessons preferences.
        assertEquals(lesson.id, activity.getSharedPreferences("lessons", 0).getString("last_lesson_opened_id", null))
        next(activity)

        // A yes/no card waits for its answer; "não" is right here.
        val question = shown(activity)!!
        next(activity)
        // Pressing next on an unanswered question leaves the same card view in place.
        assertEquals(question, shown(activity))
        question.getButton(FlashCardView.CHOICE_NO)!!.performClick()
        assertEquals(View.VISIBLE, question.findViewById<View>(R.id.flashCardCorrectOverlay).visibility)
        next(activity)

        assertEquals("Você sabia?", title(activity)); next(activity)
        assertEquals("Tipos de gasto", title(activity))
        assertEquals(listOf(false, true, true), shown(activity)!!.hiddenContentAdapter.items.map { it.hidden }) // the first opens
        next(activity)
        // Next on the record card opened an exercise screen, and answering it with score 1 moves
        // the lesson on to the example card.
        answer(activity, ExerciseActivity::class.java, 1f)
        assertTrue(title(activity).startsWith("Ana ganha R$ 3.000 por mês")) // example time
        shown(activity)!!.getButton(FlashCardView.CHOICE_YES)!!.performClick()
        // Choosing yes on the example card leads to a this-or-that screen and then a
        // complete-sentence screen, each answered in the order they open.
        answer(activity, LessonThisOrThatActivity::class.java, 0f)
        answer(activity, LessonCompleteSentenceActivity::class.java, 1f)
        assertEquals("Experimente uma planilha", title(activity)); next(activity)
        assertEquals("A regra 50-30-20 na prática", title(activity)); next(activity)

        assertEquals(LessonFinishedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        val saved = userDoc(lesson)
        assertEquals(2L, saved.getLong("status"))
        // progress is read untyped, so it is compared as the Double 1.0.
        assertEquals(1.0, saved.get("progress"))
        // The score is a computed double, so it is compared with a tolerance.
        assertEquals(0.75, saved.get("performanceLesson") as Double, 1e-6)
    }

    @Test
    fun unsyncedLessonGetsItsCardsCopiedFirst() {
        val lesson = userLesson("l1")
        // The user's lesson starts unsynchronized, and none of its card documents exist before it
        // is opened.
        assertFalse(lesson.contentSynchronized)
        assertFalse(userDoc(lesson, "/onlyText/c01").exists())
        open(lesson)
        assertEquals(true, userDoc(lesson).getBoolean("contentSynchronized"))
        val copied = userDoc(lesson, "/onlyText/c01")
        // Each copied card keeps a reference to its shared card document and starts unfinished.
        assertEquals(db.document("lessons/l1/onlyText/c01"), copied.get("reference"))
        assertEquals(false, copied.getBoolean("finished"))
        // Across the ten card kinds the copy must hold 10 documents in total, so a kind left out
        // of this list would make the sum fall short.
        assertEquals(10, listOf("onlyText", "yesOrNo", "youKnow", "infoExpand", "recordContent", "timeOfExample", "thisOrThat",
            "completeSetence", "indicationCard", "additionalInfo").sumOf { db.collection("users/$uid/lessons/${lesson.id}/$it").get().result.size() })
    }

    @Test
    fun cardsFollowTheirOrderNotTheirKind() {
        // Raising the first text card's order to 11 puts it behind the question card, so the order
        // field decides what shows first, whatever the card's kind.
        db.document("lessons/l1/onlyText/c01").update("order", 11L).result
        val activity = open(userLesson("l1"))
        val question = shown(activity)!!
        assertEquals("Anotar só os gastos grandes basta para controlar o orçamento?",
            question.findViewById<TextView>(R.id.flashCardDescription).text.toString())
    }

    @Test
    fun exitDialogLeaveClosesTheLesson() {
        val activity = open(userLesson("l1"))
        // Closing asks for confirmation, and the negative button is the one that leaves.
        activity.findViewById<View>(R.id.lessonClose).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(idleUntil { activity.isFinishing })
    }

    @Test
    fun reopeningAnUnfinishedLessonResumesWhereItWasLeft() {
        // A second yes/no card with order 2 gives l2 a later card to resume on.
        db.document("lessons/l2/yesOrNo/c02").set(mapOf("order" to 2L, "question" to "Reserva é investimento?", "answer" to false)).result
        val lesson = userLesson("l2")
        // Moving past the first card marks the user's copy with status 1.
        next(open(lesson))
        assertEquals(1L, userDoc(lesson).getLong("status"))

        val model = LessonViewModel(db).apply { getUserLessons() }
        // The list is reloaded until it reports l2 with status 1, so the reopened Lesson carries
        // the saved status.
        assertTrue(idleUntil { model.userLessons.value?.any { it.id == lesson.id && it.status == 1 } == true })
        val again = open(model.userLessons.value!!.single { it.id == lesson.id })
        // The reopened lesson shows the second card instead of starting over.
        assertEquals("Reserva é investimento?", shown(again)!!.findViewById<TextView>(R.id.flashCardDescription).text.toString())
    }

    @Test
    fun finishedScreenCountsTheLessonAndOffersTheNextOfItsModule() {
        val lesson = userLesson("l3")
        val activity = open(lesson)
        next(activity)
        // The finished screen is built from the intent the lesson started, the same way the app
        // opens it.
        val finished = Robolectric.buildActivity(LessonFinishedActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val nextButton = finished.findViewById<View>(R.id.nextLessonButton)
        // The wait for isEnabled covers the lookup of the next lesson.
        assertTrue(idleUntil { nextButton.isEnabled })
        // Finishing l3 adds one to the finished-lessons count in the app preferences.
        assertEquals(1, finished.getSharedPreferences("app", 0).getInt("lessons_finished_count", 0))

        nextButton.performClick()
        val nextLesson = shadowOf(finished).nextStartedActivity.getSerializableExtra("extra_lesson") as Lesson
        // After l3, the next lesson offered from its module is l1.
        assertEquals("lessons/l1", nextLesson.referencePath)
        assertTrue(finished.isFinishing)
    }
}
