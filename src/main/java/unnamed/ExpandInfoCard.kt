package unnamed

import com.ixtevik.mobillsedu.views.flashcard.FlashCardView

/**
 * Data class for displaying cards expanded
 * @param title Title for the card
 * @param itensExpansive List of items displayed when expanded
 */

data class ExpandInfoCard(
    var title:String = "",
    var itensExpansive: List<Map<String,String>> =  listOf()):
    BaseCard(type = FlashCardView.TYPE_EXPAND)
