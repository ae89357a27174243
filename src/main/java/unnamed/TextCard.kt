package unnamed

import com.ixtevik.mobillsedu.views.flashcard.FlashCardView

/**
 * Card of plain text with an optional image (Firestore "onlyText"), type 0.
 */
data class TextCard(
    var image: String? = null,
    var title: String = "",
    var content: String = ""
) : BaseCard(FlashCardView.TYPE_DEFAULT)
