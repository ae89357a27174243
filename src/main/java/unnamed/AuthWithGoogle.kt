/*
 * Signs the user in to Firebase with a Google account's ID token and passes the result to the
 * activity's completion hook. It must run inside a coroutine, because it awaits the Firebase task.
 */
package unnamed

import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.GoogleAuthProvider
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.setup.SignInActivity
import kotlinx.coroutines.tasks.await

suspend fun SignInActivity.authWithGoogle(account: GoogleSignInAccount) {
        // Only the ID token is used; the access token is passed as null.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)

        // On failure the user sees a toast, the error is recorded, the dialog closes and
        // onSignInCompleted is never called.
        val signInResult =
            runCatching {
                // await suspends until the task finishes and throws the task's exception on
                // failure; runCatching turns that exception into the error path below.
                firebaseAuth.signInWithCredential(credential).await()
            }.getOrElse { exception ->
                Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show()
                crashlytics.recordException(exception)
                exception.printStackTrace()
                authDialog.dismiss()
                null
            }
                ?: return

        onSignInCompleted(signInResult)
    }
