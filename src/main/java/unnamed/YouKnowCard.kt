package unnamed

import com.ixtevik.mobillsedu.views.flashcard.FlashCardView

/**
 * "Did you know" tip card (Firestore "youKnow"), type 3.
 */
data class YouKnowCard(
    var image: String? = null,
    var title: String = "",
    var content: String = ""
) : BaseCard(FlashCardView.TYPE_TIP)
