/*
 * Signs a user in with email and password for SignInEmailFragment, showing a loading state and the
 * auth dialog while the request is awaited. A failure is recorded to crashlytics and, if the
 * fragment is still alive, becomes a Snackbar message chosen by matching the error text. Returns
 * Unit only when sign-in succeeds and an auth listener is set, and null otherwise.
 */
package unnamed

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.fragments.signup.SignInEmailFragment
import kotlinx.coroutines.tasks.await

class SignInWithEmailCoroutine(private val fragment: SignInEmailFragment, private val email: String, private val password: String) {
   suspend operator fun invoke(): Unit? {
      SignInEmailFragment.setLoading(fragment, true)
      if (fragment.isFragmentAlive()) {
         fragment.authDialog.show()
      }

      val logState = runCatching {
         fragment.auth.value.signInWithEmailAndPassword(email, password).await()
      }.getOrElse { error ->
         fragment.crashlytics.recordException(error)
         if (fragment.isFragmentAlive()) {
            SignInEmailFragment.setLoading(fragment, false)
            val message = error.message
            // Branches are tried in order, so a message holding both "no user" and "network error"
            // shows the user-not-found text, and a null message gets the generic error.
            val errorMsg: String = when {
               message == null -> fragment.getString(R.string.login_error)
               message.contains("no user") -> fragment.getString(R.string.user_not_found)
               message.contains("network error") -> fragment.getString(R.string.you_are_offline)
               message.contains("password is invalid") -> fragment.getString(R.string.invalid_credentials)
               else -> fragment.getString(R.string.login_error)
            }

            Snackbar.make(fragment.requireView().findViewById<MaterialButton>(R.id.signInButton), errorMsg, Snackbar.LENGTH_LONG).show()
            fragment.authDialog.dismiss()
         }

         null
      }

      if (logState != null) {
         val listener = fragment.authListener
         if (listener != null) {
            listener.onSignInCompleted(logState)
            return Unit
         }
      }
      return null
   }
}
