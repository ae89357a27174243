/*
 * Creates a Firebase account for RegisterFragment and sets its display name. On success, it logs a
 * SIGN_UP event and opens SyncDataActivity as a fresh task. On failure, it maps the error text to
 * a message and shows it through SignUpResultCoroutine on the main dispatcher. Returns Unit on
 * success and null on failure.
 */
package unnamed

import android.content.Intent
import com.google.firebase.auth.UserProfileChangeRequest
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity
import com.ixtevik.mobillsedu.fragments.signup.RegisterFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class SignUpWithEmailCoroutine(
      val fragment: RegisterFragment,
      private val email: String,
      private val password: String,
      private val name: String
   ) {
   suspend operator fun invoke(): Unit? {
      val logState = runCatching {
         val result = fragment.auth.value.createUserWithEmailAndPassword(email, password).await()
         val user = fragment.auth.value.currentUser
         val profileUpdates: UserProfileChangeRequest = UserProfileChangeRequest.Builder().setDisplayName(name).build()
         if (user != null) {
            // This task is not awaited, so success here depends only on account creation.
            user.updateProfile(profileUpdates)
         }
         result
      }.getOrElse { error ->
         val message = error.message
         val errorMessage: String = if ((message ?: "").contains("already in use")) {
            fragment.getString(R.string.email_already_in_use)
         } else {
            fragment.getString(R.string.sign_up_error)
         }

         if (fragment.isFragmentAlive()) {
            withContext(Dispatchers.Main) {
               SignUpResultCoroutine(errorMessage, this@SignUpWithEmailCoroutine).invoke()
            }
         }

         null
      }

      if (logState != null) {
         fragment.analytics.value.logEvent("SIGN_UP", null)
         if (fragment.isFragmentAlive()) {
            val intent = Intent(fragment.requireActivity(), SyncDataActivity::class.java)
            // CLEAR_TASK together with NEW_TASK clears the current task's activities, so Back does
            // not return to registration.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            fragment.startActivity(intent)
         }
         return Unit
      }
      return null
   }
}
