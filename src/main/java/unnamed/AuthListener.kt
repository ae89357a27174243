/*
 * Declares the sign-in callbacks: a Google button handler whose default starts the account picker,
 * and a hook for completed sign-ins.
 */
package unnamed

import com.google.firebase.auth.AuthResult

/** Host of the sign-in and sign-up screens: their Google buttons call it. */
interface AuthListener : SignInStarter {
    fun onGoogleClicked() = startGoogleSignIn()
}

/** Starts the Google account picker. */
interface SignInStarter {
    fun startGoogleSignIn()
}

/** Told when a sign-in (e-mail or Google) has succeeded. */
interface AuthViewModel {
    fun onSignInCompleted(authResult: AuthResult)
}
