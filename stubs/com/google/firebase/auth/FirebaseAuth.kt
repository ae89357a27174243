// Stand-in for Firebase Auth: accounts kept in memory (e-mail/password and Google), answers as completed Tasks.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Patterns
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import org.json.JSONObject
import java.util.UUID

class FirebaseAuth private constructor() {
    fun interface AuthStateListener { fun onAuthStateChanged(auth: FirebaseAuth) }

    private val users = mutableListOf<FirebaseUser>()
    private val listeners = mutableListOf<AuthStateListener>()
    var currentUser: FirebaseUser? = null
        private set
    val uid: String? get() = currentUser?.uid

    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String) = attempt {
        checkEmail(email)
        if (password.length < 6) throw FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        if (find(email) != null) throw FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        signIn(add(email, null, password, null))
    }

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String) = attempt {
        checkEmail(email)
        val user = find(email) ?: throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.")
        if (user.password != password) throw FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
        signIn(user)
    }

    /** The Google ID token is a JWT; its middle part names the account (sub, email, name). */
    @Synchronized
    fun signInWithCredential(credential: AuthCredential) = attempt {
        // Only the payload is read, and its signature, issuer, audience and expiry are not
        // checked, while Firebase rejects a token it cannot verify.
        val claims = runCatching { JSONObject(String(Base64.decode(credential.idToken!!.split('.')[1], Base64.URL_SAFE))) }.getOrNull() ?: JSONObject()
        val sub = claims.optString("sub")
        if (sub.isEmpty()) throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.")
        val email = claims.optString("email").ifEmpty { null }
        val user = users.find { it.googleId == sub } ?: email?.let { find(it) } ?: add(email, claims.optString("name").ifEmpty { null }, null, sub)
        user.googleId = sub
        signIn(user)
    }

    @Synchronized
    fun signOut() {
        if (currentUser != null) { currentUser = null; listeners.forEach(::post) }
    }

    @Synchronized
    fun addAuthStateListener(listener: AuthStateListener) { listeners += listener; post(listener) }

    @Synchronized
    fun removeAuthStateListener(listener: AuthStateListener) { listeners -= listener }

    private fun post(listener: AuthStateListener) =
        Handler(Looper.getMainLooper()).post { if (synchronized(this) { listener in listeners }) listener.onAuthStateChanged(this) }

    /**
     * Each Task comes back already complete, with its work done on the caller's thread, while
     * Firebase's tasks complete later after a network call.
     */
    private inline fun attempt(block: () -> AuthResult): Task<AuthResult> =
        try { Tasks.forResult(block()) } catch (e: FirebaseAuthException) { Tasks.forException(e) }

    private fun signIn(user: FirebaseUser): AuthResult {
        if (currentUser?.uid != user.uid) { currentUser = user; listeners.forEach(::post) }
        return object : AuthResult { override val user = user }
    }

    private fun add(email: String?, name: String?, password: String?, googleId: String?) =
        FirebaseUser(UUID.randomUUID().toString().replace("-", "").take(28), email, name, password, googleId).also { users += it }

    private fun find(email: String) = users.find { it.email.equals(email, ignoreCase = true) }

    private fun checkEmail(email: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance

        /** For tests: forget every account and listener, and sign out. */
        @JvmStatic
        fun reset() = synchronized(instance) { instance.users.clear(); instance.listeners.clear(); instance.currentUser = null }
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, displayName: String?, internal val password: String?, internal var googleId: String?) {
    var displayName = displayName
        private set
    val metadata: FirebaseUserMetadata? = FirebaseUserMetadata(System.currentTimeMillis())

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        // A null name keeps the old one, while Firebase clears the display name when
        // setDisplayName(null) was given.
        synchronized(FirebaseAuth.getInstance()) { displayName = request.displayName ?: displayName }
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }
}

class FirebaseUserMetadata internal constructor(val creationTimestamp: Long)

class UserProfileChangeRequest private constructor(val displayName: String?) {
    class Builder {
        private var displayName: String? = null
        fun setDisplayName(displayName: String?) = apply { this.displayName = displayName }
        fun build() = UserProfileChangeRequest(displayName)
    }
}

interface AuthResult { val user: FirebaseUser? }

open class AuthCredential internal constructor(internal val idToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthUserCollisionException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
