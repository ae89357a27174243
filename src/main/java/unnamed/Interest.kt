package unnamed

import com.google.firebase.firestore.DocumentReference

/**
 * A subject that groups modules. Shared interests live in "interests"; the user's copies in
 * users/{uid}/interests hold only a reference to the shared one.
 */
class Interest(
    var id: String = "",
    var title: String? = null,
    var reference: DocumentReference? = null,
    var referencePath: String? = null
)
