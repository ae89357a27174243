/*
 * Builds Firestore paths from the currently signed-in user, read from the default FirebaseAuth
 * instance on every call.
 */
package unnamed

import com.google.firebase.auth.FirebaseAuth

/**
 * Firestore paths of the signed-in user's data.
 */
object CollectionNames {

    @JvmStatic
    fun currentUserId(): String? = FirebaseAuth.getInstance().currentUser?.uid

    /** "users/{uid}/lessons" for the signed-in user. */
    @JvmStatic
    fun lessonsPath(): String = "users/${currentUserId()}/lessons"
}
