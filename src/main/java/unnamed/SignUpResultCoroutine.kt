package unnamed

import android.widget.ProgressBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.ixtevik.mobillsedu.R

class SignUpResultCoroutine(private val errorMessage: String, private val signUp: SignUpWithEmailCoroutine) {
   suspend operator fun invoke() {
      // requireView throws without a view; the caller checks the fragment is alive first.
      val registerView = signUp.fragment.requireView()
      // Duration 0 is Snackbar.LENGTH_SHORT.
      Snackbar.make(registerView.findViewById<MaterialButton>(R.id.registerButton), errorMessage, 0).show()
      val progressBar: ProgressBar = registerView.findViewById(R.id.progressRegister)
      // 4 is View.INVISIBLE, so the bar keeps its layout space.
      progressBar.visibility = 4
      signUp.fragment.authDialog.dismiss()
   }
}
