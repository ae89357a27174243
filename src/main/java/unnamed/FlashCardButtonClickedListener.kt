/*
 * Turns taps on a flash card's buttons into calls on the card's own listener, translating the
 * button position into a choice constant. The subclasses only fix the position, and most of them
 * fix it to the yes button.
 */
package unnamed

import android.view.View
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView

/**
 * Told which button of a card was tapped: FlashCardView.CHOICE_YES or CHOICE_NO.
 */
fun interface FlashCardButtonClickedListener {
    fun onFlashCardButtonClicked(view: FlashCardView, which: Int)
}

/**
 * Passes a tap on a card's button to the card's listener; index 0 is the yes (main) button, 1 the no button.
 */
open class YesNoClickListener(private val index: Int, private val card: FlashCardView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // When the card has no listener set, the tap is ignored.
        card.onFlashCardButtonClickedListener?.onFlashCardButtonClicked(
            card, if (index == 0) FlashCardView.CHOICE_YES else FlashCardView.CHOICE_NO
        )
    }
}

class ChallengeClickListener(index: Int, card: FlashCardView) : YesNoClickListener(index, card)

class OpeningClickListener(card: FlashCardView) : YesNoClickListener(0, card)

class IndicationClickListener(card: FlashCardView) : YesNoClickListener(0, card)

class ExampleTimeClickListener(card: FlashCardView) : YesNoClickListener(0, card)
