/*
 * Tests of the lesson card screens: the exercise, its result and review screens, this-or-that and
 * complete-sentence. start writes the card's document under users/uid/lessons/L1/<sub> and builds
 * the screen with the lesson and the card as extras. The test then drives the screen by clicks.
 * returned checks that the screen finished with the expected code and reads the card back from its
 * result intent, and stored reads the same document so a test can check what the screen wrote.
 * Lesson status 1 lets answers be scored and saved, while status 2 leaves them unscored.
 */
package com.ixtevik.mobillsedu

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.lessons.ExerciseActivity
import com.ixtevik.mobillsedu.activities.lessons.ExerciseResultActivity
import com.ixtevik.mobillsedu.activities.lessons.ExerciseResultFeedbackActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonCompleteSentenceActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonThisOrThatActivity
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView.Companion.CHOICE_NO
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView.Companion.CHOICE_YES
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.BaseCard
import unnamed.CompleteSentenceCard
import unnamed.ExerciseCard
import unnamed.Lesson
import unnamed.Option
import unnamed.Question

@RunWith(RobolectricTestRunner::class)
class QuestionCardsTest {
    /**
     * This is a getter, so each use gets the instance after setUp has reset it.
     */
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * It is set in setUp from a newly signed-in user, and every document path uses it.
     */
    private lateinit var uid: String

    @Before fun setUp() {
        resetServers()
        uid = signInNewUser().uid
    }

    @After fun tearDown() = stopKoin()

    /**
     * card.id must be set first, as start does, because it is the last path segment.
     */
    private fun doc(sub: String, card: BaseCard) = db.document("users/$uid/lessons/L1/$sub/${card.id}")

    /** Starts screen as LessonActivity does, with the card's document in the user's lesson. */
    private fun <T : Activity> start(screen: Class<T>, sub: String, card: BaseCard, status: Int = 1): T {
        // The id is set before the write so the document and the card extra share the path
        // users/uid/lessons/L1/sub/c1.
        card.id = "c1"
        // The card is stored as not finished, so a true flag read later can only come from the
        // screen.
        doc(sub, card).set(mapOf("order" to 1, "finished" to false))
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
            .putExtra("extra_lesson", Lesson(id = "L1", status = status)).putExtra("card", card)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The card the screen returned, after checking the result code. */
    private fun <T : BaseCard> returned(activity: Activity, code: Int): T {
        // The screen must have closed itself. Its code is 1000 on some paths and RESULT_OK on
        // others.
        assertTrue(activity.isFinishing)
        assertEquals(code, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        return shadowOf(activity).resultIntent.getSerializableExtra("card") as T
    }

    private fun stored(sub: String, card: BaseCard) = doc(sub, card).get().result

    /**
     * The first and third statements are true and the second is false. A hit is therefore a yes on
     * statement 0 or 2, or a no on statement 1, and performance is hits / 3.
     */
    private fun exercise() = ExerciseCard(listOf(Option("A poupança rende juros", true), Option("Juros compostos não existem", false),
        Option("Inflação reduz o poder de compra", true)))

    private fun answerStatement(activity: ExerciseActivity, position: Int, choice: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.exerciseRecyclerView)
        // The row at position may not yet be laid out or shown after the previous answer, so the
        // test waits for it before tapping its button.
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(position)?.itemView?.isShown == true })
        (list.findViewHolderForAdapterPosition(position)!!.itemView as FlashCardView).getButton(choice)!!.performClick()
    }

    @Test
    fun exerciseOfThreeAnsweredTwoRightEndsOnResultWithHitCountTwoAndWritesItsPerformance() {
        val activity = start(ExerciseActivity::class.java, "recordContent", exercise())
        // Three yes answers hit statements 0 and 2 and miss statement 1: 2 hits of 3.
        answerStatement(activity, 0, CHOICE_YES)
        answerStatement(activity, 1, CHOICE_YES)
        answerStatement(activity, 2, CHOICE_YES)
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        // This pops the start the exercise made once its last statement was answered.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(101, started.requestCode)
        assertEquals(ExerciseResultActivity::class.java.name, started.intent.component!!.className)
        assertEquals(2, started.intent.getIntExtra("hit_count", -1))

        // The result screen is built from the very intent the exercise sent, so it reads hit_count
        // 2 from that intent.
        val result = Robolectric.buildActivity(ExerciseResultActivity::class.java, started.intent).setup().get()
        assertEquals("Você acertou 2 de 3 afirmações.", result.findViewById<TextView>(R.id.exerciseResultScore).text.toString())
        click(result, R.id.exerciseResultContinue)
        // The result screen's code and intent are handed back to the exercise, as the system does
        // when a started screen returns.
        shadowOf(activity).receiveResult(started.intent, shadowOf(result).resultCode, shadowOf(result).resultIntent)

        val card = returned<ExerciseCard>(activity, Activity.RESULT_OK)
        assertTrue(card.finished)
        // 2 / 3f is about 0.6667. The store holds it as a Double, checked below against 2 / 3.0.
        assertEquals(2 / 3f, card.performance!!, 1e-6f)
        // userAnswer keeps the choice made, with yes as true, not whether the choice was right.
        assertEquals(listOf(true, true, true), card.options.map { it.userAnswer })
        assertEquals(2 / 3.0, stored("recordContent", card).get("performance") as Double, 1e-6)
        assertEquals(true, stored("recordContent", card).getBoolean("finished"))
    }

    @Test
    fun exerciseCountsNoOnAFalseStatementAsAHit() {
        val activity = start(ExerciseActivity::class.java, "recordContent", exercise())
        // Three no answers hit only the false statement 1: 1 hit of 3, so performance is 1/3.
        for (i in 0..2) answerStatement(activity, i, CHOICE_NO)
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null })
        assertEquals(1, shadowOf(activity).nextStartedActivityForResult.intent.getIntExtra("hit_count", -1))
        // activity.card is read directly, because this test never completes the result step.
        assertEquals(1 / 3f, activity.card.performance!!, 1e-6f)
    }

    @Test
    fun exerciseReviewMarksEachStatementByWhetherTheChoiceMatched() {
        // All answers are marked true, so statements 0 and 2 match their truth and statement 1
        // does not.
        val card = exercise().apply { options.forEach { it.userAnswer = true } }
        val intent = Intent(RuntimeEnvironment.getApplication(), ExerciseResultFeedbackActivity::class.java)
            .putExtra("extra_lesson", Lesson(id = "L1")).putExtra("card", card)
        val activity = Robolectric.buildActivity(ExerciseResultFeedbackActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.feedbackRecyclerView)
        val colors = listOf(R.color.colorCorrect, R.color.colorIncorrect, R.color.colorCorrect)
        val answers = listOf("Resposta: CERTO", "Resposta: ERRADO", "Resposta: CERTO")
        for (i in 0..2) {
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals(answers[i], row.findViewById<TextView>(R.id.feedbackItemAnswer).text.toString())
            // The filters are compared by value: the row's tint must be the exact resource color
            // with SRC_ATOP.
            assertEquals(PorterDuffColorFilter(ContextCompat.getColor(activity, colors[i]), PorterDuff.Mode.SRC_ATOP),
                row.findViewById<ImageView>(R.id.feedbackItemImage).colorFilter)
        }
        click(activity, R.id.resultFeedbackButton)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun exerciseSkipReturnsTheCardFinishedWithoutScore() {
        val activity = start(ExerciseActivity::class.java, "recordContent", exercise())
        // Skip leaves without the result screen and without a hit count, so performance stays null
        // while finished is set.
        click(activity, R.id.skipExercise)
        val card = returned<ExerciseCard>(activity, Activity.RESULT_OK)
        assertTrue(card.finished)
        assertNull(card.performance)
        assertEquals(true, stored("recordContent", card).getBoolean("finished"))
    }

    /**
     * The first option is the right one, so title 1 picks it and title 2 picks the wrong one.
     */
    private fun question() = Question().apply {
        question = "Onde guardar a reserva de emergência?"
        options = listOf(Option("Na poupança", true), Option("No cartão de crédito", false))
        hitText = "Isso mesmo!"
        wrongText = "Não é bem assim."
    }

    @Test
    fun thisOrThatAnsweredRightReturnsPerformanceOne() {
        val activity = start(LessonThisOrThatActivity::class.java, "thisOrThat", question())
        // Pick the right option, answer, then continue; the screen ends with code 1000.
        click(activity, R.id.thisOrThatCardTitle1)
        click(activity, R.id.answerThisOrThat)
        click(activity, R.id.thisOrThatFeedbackContinue)
        val card = returned<Question>(activity, 1000)
        assertTrue(card.finished)
        assertEquals(1f, card.performance)
        // Firestore reads floating numbers back as Double, hence 1.0 here against the float 1f
        // above.
        assertEquals(1.0, stored("thisOrThat", card).get("performance"))
    }

    @Test
    fun thisOrThatAnsweredWrongAfterTryingAgainReturnsPerformanceZero() {
        val activity = start(LessonThisOrThatActivity::class.java, "thisOrThat", question())
        click(activity, R.id.thisOrThatCardTitle1)
        click(activity, R.id.answerThisOrThat)
        // Skip after the first, right answer lets the user choose again. The second, wrong choice
        // is the one scored, and the code becomes RESULT_OK instead of 1000.
        click(activity, R.id.skipThisOrThat)
        click(activity, R.id.thisOrThatCardTitle2)
        click(activity, R.id.answerThisOrThat)
        click(activity, R.id.thisOrThatFeedbackContinue)
        val card = returned<Question>(activity, Activity.RESULT_OK)
        assertTrue(card.finished)
        assertEquals(0f, card.performance)
        assertEquals(0.0, stored("thisOrThat", card).get("performance"))
    }

    @Test
    fun thisOrThatOfAFinishedLessonLeavesTheCardUnscoredAndUnwritten() {
        // Status 2 marks the lesson already finished: the screen still returns 1000 but neither
        // scores nor writes the card.
        val activity = start(LessonThisOrThatActivity::class.java, "thisOrThat", question(), status = 2)
        click(activity, R.id.thisOrThatCardTitle1)
        click(activity, R.id.answerThisOrThat)
        click(activity, R.id.thisOrThatFeedbackContinue)
        assertNull(returned<Question>(activity, 1000).performance)
        // A fresh question with id c1 points at the same document, whose finished flag stays as
        // start wrote it.
        assertEquals(false, stored("thisOrThat", question().apply { id = "c1" }).getBoolean("finished"))
    }

    @Test
    fun completeSentenceShowsWrongTextForTheWrongOptionAndHitTextForTheRightOne() {
        val sentence = CompleteSentenceCard().apply {
            question = "Juros sobre juros são juros ___."
            options = listOf(Option("simples", false), Option("compostos", true))
            hitText = "Exato!"
            wrongText = "Quase: são juros compostos."
        }
        // The subcollection name is used exactly as it stands, so this path reaches the document
        // the screen writes.
        val activity = start(LessonCompleteSentenceActivity::class.java, "completeSetence", sentence)
        val switcher = activity.findViewById<TextSwitcher>(R.id.completeSentenceTextSwitcher)
        // Title 1 is "simples", the wrong option, so the switcher shows wrongText.
        click(activity, R.id.completeSentenceCardTitle1)
        click(activity, R.id.answerCompleteSentence)
        assertEquals("Quase: são juros compostos.", (switcher.currentView as TextView).text.toString())
        // Skip allows another pick; title 2, "compostos", is right and shows hitText.
        click(activity, R.id.skipCompleteSentence)
        click(activity, R.id.completeSentenceCardTitle2)
        click(activity, R.id.answerCompleteSentence)
        assertEquals("Exato!", (switcher.currentView as TextView).text.toString())
        click(activity, R.id.completeSentenceFeedbackContinue)
        // The right second answer scores 1 and ends the screen with code 1000.
        val card = returned<CompleteSentenceCard>(activity, 1000)
        assertEquals(1f, card.performance)
        assertEquals(1.0, stored("completeSetence", card).get("performance"))
    }

    @Test
    fun cardScreensOpenedWithoutTheirExtrasSayErrorAndClose() {
        // Each screen gets three sets of extras: none, the card alone and the lesson alone. Every
        // one of them must make the screen show the error toast and finish.
        val card = Intent().putExtra("card", exercise())
        val lesson = Intent().putExtra("extra_lesson", Lesson(id = "L1", status = 1))
        for (screen in listOf(ExerciseActivity::class.java, ExerciseResultFeedbackActivity::class.java, LessonCompleteSentenceActivity::class.java)) {
            for (extras in listOf(Intent(), card, lesson)) {
                // Intent(extras) copies the extras, and setClass then points the intent at the
                // screen under test.
                val intent = Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen)
                val activity = Robolectric.buildActivity(screen, intent).setup().get()
                assertTrue(activity.isFinishing)
                // Each run shows a toast, so the latest toast belongs to the screen just built.
                assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast())
            }
        }
    }
}
