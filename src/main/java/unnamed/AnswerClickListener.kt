/*
 * Handles a tap on an answer button for two lesson screens. The concrete activity type decides
 * where the code is stored and which view ids are used. After recording the code, it hides the
 * question, shows the feedback card with the matching text and turns the skip button into a retry
 * button.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.TextSwitcher
import com.google.android.material.button.MaterialButton
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.lessons.LessonCompleteSentenceActivity
import com.ixtevik.mobillsedu.activities.lessons.LessonThisOrThatActivity

/**
 * Answers a this-or-that or complete-the-sentence card with the chosen option: the screen's result
 * code becomes 1000 when it is right (RESULT_OK when wrong), the feedback card shows the card's
 * hitText or wrongText, and the skip button turns into "try again".
 */
class AnswerClickListener(private val activity: BaseActivity, private val choice: Choice) : View.OnClickListener {
    override fun onClick(v: View?) {
        val code = if (choice.answer) 1000 else Activity.RESULT_OK
        val card: Question
        val ids: IntArray
        if (activity is LessonThisOrThatActivity) {
            activity.resultCode = code
            card = LessonThisOrThatActivity.getCard(activity)
            // Both id arrays must keep the same order (headline, answer area, card container,
            // feedback card, text switcher, skip button), because the indexes below depend on it.
            ids = intArrayOf(R.id.thisOrThatHeadline, R.id.answerThisOrThat, R.id.thisOrThatCardContainer,
                R.id.thisOrThatFeedbackCard, R.id.thisOrThatTextSwitcher, R.id.skipThisOrThat)
        } else {
            // Any activity that is not this-or-that is cast to complete-sentence, so only these
            // two screens can use this listener; any other type throws ClassCastException.
            activity as LessonCompleteSentenceActivity
            activity.score = code
            card = LessonCompleteSentenceActivity.getCard(activity)
            ids = intArrayOf(R.id.completeSentenceHeadline, R.id.answerCompleteSentence, R.id.completeSentenceCardContainer,
                R.id.completeSentenceFeedbackCard, R.id.completeSentenceTextSwitcher, R.id.skipCompleteSentence)
        }
        val views = ids.map { activity.findViewById<View>(it) }
        // Indexes 0 to 2 hide the headline, answer area and card container; index 3 shows the
        // feedback card.
        for (i in 0..2) views[i].visibility = View.GONE
        views[3].visibility = View.VISIBLE
        (views[4] as TextSwitcher).setText(if (choice.answer) card.hitText else card.wrongText)
        (views[5] as MaterialButton).apply {
            icon = null
            setText(R.string.try_again)
            // The new click listener replaces the skip action, so the button now resets the same
            // question on the current screen.
            setOnClickListener {
                if (activity is LessonThisOrThatActivity) LessonThisOrThatActivity.resetQuestionView(activity)
                else LessonCompleteSentenceActivity.resetQuestion(activity as LessonCompleteSentenceActivity)
            }
        }
    }
}
