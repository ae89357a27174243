/*
 * A Firestore-mapped yes/no flash card. userAnswer is excluded on its field, getter and setter, so
 * it is never stored or read back and stays local.
 */
package unnamed

import com.google.firebase.firestore.Exclude
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView

data class YesOrNoCard(
    var image: String? = null,
    var question: String = "",
    var answer: Boolean = true,
    @field:Exclude @get:Exclude @set:Exclude var userAnswer: Boolean = false,
    var hitText: String = "",
    var wrongText: String = ""
) : BaseCard(type = FlashCardView.TYPE_YES_NO_QUESTION) {
    /**
     * Leaves userAnswer out of the printed form.
     */
    override fun toString(): String {
        return "YesOrNoCard(image=$image, question='$question', answer=$answer, hitText='$hitText', wrongText='$wrongText')"
    }
}
