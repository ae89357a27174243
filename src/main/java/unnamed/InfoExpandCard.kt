package unnamed

/**
 * Information card with a title, a body and a table of title/value rows (Firestore "additionalInfo"), type 5,
 * shown on the default card layout.
 */
data class InfoExpandCard(
    var title: String = "",
    var body: String = "",
    var table: List<Map<String, String>> = listOf()
) : BaseCard(5)
