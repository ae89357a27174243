/*
 * Reports a failed sign-up on the register screen: it shows the message in a Snackbar anchored to
 * the register button, hides the progress bar and dismisses the auth dialog. It touches views, so
 * it runs on the main thread.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.ixtevik.mobillsedu.R

class SignUpResultCoroutine(private val errorMessage: String, private val signUp: SignUpWithEmailCoroutine) {
   suspend operator fun invoke() {
      val registerView = signUp.fragment.requireView()
      Snackbar.make(registerView.findViewById<MaterialButton>(R.id.registerButton), errorMessage, Snackbar.LENGTH_LONG).show()
      val progressBar: ProgressBar = registerView.findViewById(R.id.progressRegister)
      // INVISIBLE, not GONE, so the bar keeps its layout space.
      progressBar.visibility = View.INVISIBLE
      signUp.fragment.authDialog.dismiss()
   }
}
