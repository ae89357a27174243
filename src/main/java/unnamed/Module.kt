package unnamed

import com.google.firebase.firestore.DocumentReference

/**
 * A group of lessons within an interest. Shared modules live in "modules"; the user's copies in
 * users/{uid}/modules hold the references and the user's progress.
 */
class Module(
    var id: String = "",
    var title: String? = null,
    var totalLessons: Int = 0,
    var reference: DocumentReference? = null,
    var referencePath: String? = null,
    var interest: DocumentReference? = null,
    var interestPath: String? = null
)
