/*
 * Runs one lesson of cards. onCreate reads the lesson and launches a coroutine through the suspend
 * steps loadLesson, checkLessonSynced and loadCardData, which copy the cards to the user if
 * needed, read and sort them, and show the starting card. The shared state is cards plus position,
 * the index of the card shown. handleClick advances position, saves the lesson to Firestore and
 * shows the next card, or opens the finished screen after the last one. Question-type cards come
 * back from their own screens through onActivityResult with REQUEST_CARD, replacing the card at
 * position.
 */
package com.ixtevik.mobillsedu.activities.lessons

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.utils.db.UserDatabaseManager
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import unnamed.AdditionalInfoCard
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.BaseCard
import unnamed.CollectionNames
import unnamed.CompleteSentenceCard
import unnamed.ExampleTimeCard
import unnamed.ExerciseCard
import unnamed.ExpandInfoCard
import unnamed.FetchResult
import unnamed.FlashCardButtonClickedListener
import unnamed.HiddenContent
import unnamed.InfoExpandCard
import unnamed.Lesson
import unnamed.LessonSyncHolder
import unnamed.Question
import unnamed.TextCard
import unnamed.YesOrNoCard
import unnamed.YouKnowCard
import unnamed.createDialog
import unnamed.initLessonContentCoroutine
import unnamed.retrieveCardData
import unnamed.runCheckLessonSynced
import java.util.Date

/**
 * Takes a lesson: its cards one at a time in their order, the question cards that open their own
 * screen, the progress saved after each card, and at the end the lesson-finished screen.
 */
class LessonActivity : BaseActivity(), FlashCardButtonClickedListener {

    /**
     * The Firestore singleton from the Koin module in MainApp.
     */
    private val firestore: FirebaseFirestore by inject()
    lateinit var lesson: Lesson
    /**
     * Kept sorted by OrderComparator. position indexes it, and position reaches cards.size only
     * just before the lesson-finished screen opens.
     */
    var cards: MutableList<BaseCard> = mutableListOf()
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson)
        // With no lesson extra, showError closes the screen and lesson stays uninitialized.
        // onBackPressed checks for that.
        lesson = intent.getSerializableExtra("extra_lesson") as Lesson? ?: return showError()
        val interestName = intent.getStringExtra("extra_interest_name") ?: lesson.interestName
        // Stores this lesson and its interest as the last opened, before any card is loaded.
        getSharedPreferences("lessons", MODE_PRIVATE).edit()
            .putString("last_lesson_opened_id", lesson.id)
            .putString("last_interest_opened", interestName)
            .apply()

        val image = findViewById<AppCompatImageView>(R.id.lessonImage)
        val title = findViewById<AppCompatTextView>(R.id.lessonTitle)
        // The caller supplies the transition names so the shared image and title can animate in.
        ViewCompat.setTransitionName(image, intent.getStringExtra("extra_image_transition"))
        ViewCompat.setTransitionName(title, intent.getStringExtra("extra_title_transition"))
        // An empty image URL skips Glide, and any exception while starting the load is swallowed.
        if (lesson.image.isNotEmpty()) runCatching { Glide.with(this).load(lesson.image).into(image) }
        title.text = lesson.title
        findViewById<AppCompatTextView>(R.id.lessonInterest).text = interestName
        findViewById<View>(R.id.lessonClose).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.lessonNext).setOnClickListener(LessonClickListener(this))
        // Runs on lifecycleScope, so loading is cancelled when the activity is destroyed.
        // savedInstanceState is passed on so the restored position reaches loadCardData.
        lifecycleScope.launch(block = loadLessonCoroutine(this, savedInstanceState))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
    }

    suspend fun loadLesson(savedInstanceState: Bundle?) {
        setLoading(true)
        // A missing state is replaced by an empty Bundle, so the later getInt falls back to its
        // default.
        runCheckLessonSynced(LessonSyncHolder(this, savedInstanceState ?: Bundle()))
    }

    /** A lesson whose cards were never copied to the user gets them copied before they are read. */
    suspend fun checkLessonSynced(bundle: Bundle) {
        if (!lesson.contentSynchronized) {
            // coroutineScope waits for the copy to finish. On failure the screen closes before any
            // card is read. On success the flag is set only on this in-memory lesson.
            if (coroutineScope { initLessonContentCoroutine(userDatabaseManager, lesson) } is FetchResult.Failure) return showError()
            lesson.contentSynchronized = true
        }
        retrieveCardData(bundle)
    }

    /** Reads the cards and shows the saved one, else where an unfinished lesson was left, else the first. */
    suspend fun loadCardData(bundle: Bundle) {
        // filterIsInstance drops anything that is not a BaseCard before sorting.
        cards = UserDatabaseManager.getUserLessonCards(lesson).filterIsInstance<BaseCard>().sortedWith(OrderComparator()).toMutableList()
        // An empty list closes the screen. This also keeps cards.size - 1 at least 0, since
        // coerceIn throws when its maximum is below its minimum.
        if (cards.isEmpty()) return showError()
        setLoading(false)
        // Order of preference: the position saved in the bundle, then lastPosition when the lesson
        // is in progress (status 1), then 0. For example, lastPosition 7 with 5 cards is clamped
        // to 4.
        position = bundle.getInt("position", if (lesson.status == 1) lesson.lastPosition else 0).coerceIn(0, cards.size - 1)
        showCard()
    }

    private fun setLoading(value: Boolean) {
        findViewById<View>(R.id.lessonLoading).visibility = if (value) View.VISIBLE else View.GONE
        // The next button stays off while loading, so handleClick cannot run before cards are set.
        findViewById<View>(R.id.lessonNext).isEnabled = !value
    }

    private fun showError() {
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun showCard() {
        // Callers keep position below cards.size. handleClick checks before it calls here.
        val card = cards[position]
        val view = FlashCardView(this)
        view.setType(card.type)
        view.onFlashCardButtonClickedListener = this
        when (card) {
            is TextCard -> view.apply { setTitle(card.title); setDescription(card.content); setImageUrl(card.image) }
            is YouKnowCard -> view.apply { setTitle(card.title); setDescription(card.content); setImageUrl(card.image) }
            is YesOrNoCard -> view.apply { setTitle(card.question); setImageUrl(card.image) }
            is ExpandInfoCard -> view.apply {
                setTitle(card.title)
                // Missing title or value keys become empty strings.
                setHiddenContents(card.itensExpansive.map { HiddenContent(it["value"] ?: "", it["title"] ?: "", true) })
            }
            is InfoExpandCard -> view.apply {
                // Each table row is shown as one "title: value" line.
                setTitle(card.title); setDescription(card.body); entries = card.table.map { "${it["title"]}: ${it["value"]}" }
            }
            is AdditionalInfoCard -> view.apply { setTitle(card.title); setDescription(card.body); setPositiveButtonText(card.titleCta) }
            is ExampleTimeCard -> view.setTitle(card.title)
        }
        // A tap on the card goes to the same listener as the next button.
        view.setOnClickListener(LessonClickListener(this))
        findViewById<FrameLayout>(R.id.lessonCardContainer).apply { removeAllViews(); addView(view) }
        // Integer percent: position 2 of 8 gives 25, and 1 of 3 gives 33.
        findViewById<LinearProgressIndicator>(R.id.lessonProgress).progress = position * 100 / cards.size
        // An unfinished question-type card opens its screen as soon as it is shown. openCardScreen
        // ignores every other type.
        if (!card.finished) openCardScreen(card)
    }

    /** Question, complete-the-sentence and exercise cards are answered on their own screen. */
    private fun openCardScreen(card: BaseCard): Boolean {
        val screen = when (card) {
            is CompleteSentenceCard -> LessonCompleteSentenceActivity::class.java
            is Question -> LessonThisOrThatActivity::class.java
            is ExerciseCard -> ExerciseActivity::class.java
            else -> return false
        }
        // The card travels to the screen and back as a serializable extra under request
        // REQUEST_CARD.
        startActivityForResult(Intent(this, screen).putExtra("extra_lesson", lesson).putExtra("card", card), REQUEST_CARD)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without a card extra are ignored.
        val card = data?.getSerializableExtra("card") as? BaseCard ?: return
        if (requestCode == REQUEST_CARD && position < cards.size) {
            cards[position] = card
            // A card answered on its own screen advances at once. An unfinished one stays at this
            // position.
            if (card.finished) handleClick()
        }
    }

    /** Moves to the next card; an unanswered question stays, or opens its screen again. */
    fun handleClick() {
        val card = cards.getOrNull(position) ?: return
        // An unanswered yes-or-no card waits for its buttons. An unanswered card with its own
        // screen reopens that screen instead of advancing.
        if (!card.finished && (card is YesOrNoCard || openCardScreen(card))) return
        card.finished = true
        // position is incremented before saving, so the saved lastPosition is the next card. After
        // the last card it equals cards.size.
        position++
        saveProgress()
        if (position < cards.size) showCard() else {
            startActivity(Intent(this, LessonFinishedActivity::class.java).putExtra("extra_lesson", lesson))
            // This screen closes after the finished screen starts, so back does not return to the
            // lesson.
            finish()
        }
    }

    override fun onFlashCardButtonClicked(view: FlashCardView, which: Int) {
        when (val card = cards.getOrNull(position)) {
            is YesOrNoCard -> if (!card.finished) {
                // Only scores and marks the card. Moving on is left to the next click on the card
                // or the next button.
                card.userAnswer = which == FlashCardView.CHOICE_YES
                card.performance = if (card.userAnswer == card.answer) 1f else 0f
                card.finished = true
                if (card.performance == 1f) {
                    view.showCorrectOverlay()
                    if (card.hitText.isNotEmpty()) view.setExtra(card.hitText)
                } else {
                    view.showIncorrectOverlay()
                    if (card.wrongText.isNotEmpty()) view.setExtra2(card.wrongText)
                }
            }
            is AdditionalInfoCard -> {
                logEvent("INDICATION_CARD_CLICKED", EventParamsBuilder(card))
                // The link opens only when one is set. This button never advances the lesson.
                if (card.url.isNotEmpty()) AppUtils.openUrl(this, card.url)
            }
            else -> handleClick()
        }
    }

    /** Writes where the user is in the lesson; past the last card the lesson is finished (status 2). */
    private fun saveProgress() {
        // A finished lesson is never rewritten, so going through it again leaves its stored
        // progress as it was.
        if (lesson.status == 2) return
        // Every question counts, a skipped one as 0; the other cards have no score.
        val scored = cards.filter { it is YesOrNoCard || it is Question || it is ExerciseCard }.map { it.performance ?: 0f }
        lesson.apply {
            lastPosition = position
            // Example: position 3 of 4 gives 0.75 and status 1; position 4 of 4 gives 1.0 and
            // status 2.
            progress = position.toFloat() / cards.size
            status = if (position < cards.size) 1 else 2
            // Example: scored cards with 1, 0 and null count as 1, 0 and 0, giving about 0.33. A
            // lesson with no scored cards gets 1.
            performanceLesson = if (scored.isEmpty()) 1f else scored.average().toFloat()
            lastModified = Date()
        }
        // Only these five fields of the lesson's document are updated. Other stored fields stay
        // untouched.
        firestore.document("${CollectionNames.lessonsPath()}/${lesson.id}").update(
            mapOf(
                "lastPosition" to lesson.lastPosition, "progress" to lesson.progress, "status" to lesson.status,
                "performanceLesson" to lesson.performanceLesson, "lastModified" to lesson.lastModified
            )
        )
    }

    /** A finished lesson closes at once; otherwise the user confirms leaving. */
    override fun onBackPressed() {
        // The lesson is uninitialized when its extra was missing, so the screen just closes then.
        if (!::lesson.isInitialized || lesson.status == 2) return finish()
        val view = layoutInflater.inflate(R.layout.dialog_exit_lesson, null)
        view.findViewById<AppCompatTextView>(R.id.exitLessonDialogMessage).setText(R.string.exit_lesson_message)
        MaterialAlertDialogBuilder(this).setView(view)
            .setNegativeButton(R.string.leave, DialogClickListener(0, this))
            .setPositiveButton(R.string.continue_, NoOpDialogListener)
            .createDialog().show()
    }

    companion object {
        /**
         * All three card screens share this request code. The returned card extra is what tells
         * their results apart.
         */
        const val REQUEST_CARD = 100
    }
}
