package unnamed

/**
 * "Did you know" tip card (Firestore "youKnow"), type 3.
 */
data class YouKnowCard(
    var image: String? = null,
    var title: String = "",
    var content: String = ""
) : BaseCard(3)
