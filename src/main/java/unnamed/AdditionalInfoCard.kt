package unnamed

import com.ixtevik.mobillsedu.views.flashcard.FlashCardView

/**
 * Indication card with a call to action that opens url and logs an analytics event (Firestore
 * "indicationCard"), type 11.
 */
data class AdditionalInfoCard(
    var title: String = "",
    var body: String = "",
    var url: String = "",
    var titleCta: String = "",
    var eventKey: String = "",
    var eventParam: String = ""
) : BaseCard(FlashCardView.TYPE_INDICATION)
