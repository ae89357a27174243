/*
 * Holds a user's profile and goal selection, builds one from a signed-in FirebaseUser, and
 * flattens it into a map keyed by property names.
 */
package unnamed

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import java.io.Serializable

data class User (

    var name: String = "",
    var email: String = "",
    var synchronized: Boolean = false,
    var selectedGoal: DocumentReference? = null,
    var goalId: String? = null
    ) : Serializable {

    companion object {
        /**
         * A null display name or email becomes an empty string; synchronized, selectedGoal and
         * goalId keep their defaults.
         */
        fun createFromFirebaseUser(firebaseUser : FirebaseUser) : User {
            val user  = User()
            user.name = firebaseUser.displayName ?: ""
            user.email = firebaseUser.email ?: ""

            return user
        }
    }

    /**
     * A null selectedGoal or goalId stays null in the map rather than being dropped.
     */
    fun toMap() : Map<String, Any?> {
        return mapOf(
            "name" to name,
            "email" to email,
            "synchronized" to synchronized,
            "selectedGoal" to selectedGoal,
            "goalId" to goalId
        )
    }

    override fun toString(): String {
        return "User(name=$name, email=$email, synchronized=$synchronized, selectedGoal=$selectedGoal, goalId=$goalId)"
    }
}
