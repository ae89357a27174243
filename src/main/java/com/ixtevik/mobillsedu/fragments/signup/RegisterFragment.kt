/*
 * Shows a registration form and checks it every 600 ms while the fragment is resumed. On each
 * check it sets an error on each filled field that breaks a rule and enables the register button
 * only when every rule holds. A press on the button shows a progress bar and a blocking dialog,
 * runs the sign-up on the IO dispatcher, then hides both. The check is built in onViewCreated,
 * started in onResume and removed in onPause, and both run on the main-looper handler. Two flags
 * track whether each password field is shown in plain text.
 */
package com.ixtevik.mobillsedu.fragments.signup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.ixtevik.mobillsedu.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import unnamed.BaseActivity
import unnamed.BaseLoggingFragment
import unnamed.SignUpWithEmailCoroutine
import unnamed.createDialog
import unnamed.getDrawableCompat
import unnamed.isValidEmail

class RegisterFragment : BaseLoggingFragment(R.layout.fragment_register) {


    /**
     * Koin resolves this lazily, on the first read of auth.value.
     */
    val auth: Lazy<FirebaseAuth> = inject()

    private var passwordVisible = false
    private var confirmPasswordVisible = false


    /**
     * Assigned near the end of onViewCreated. The click handler reads it only when the button is
     * pressed, and that can only happen after onViewCreated has returned.
     */
    lateinit var authDialog: AlertDialog

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? BaseActivity)?.let { activity ->
            activity.isGooglePlayAvailable()
        }
        requireView().findViewById<MaterialButton>(R.id.registerButton).setOnClickListener {
            // The fields are read at press time, outside the coroutine. Confirm-password is not
            // sent, because it only decides through the check whether the button is enabled.
            val email = requireView().findViewById<TextInputEditText>(R.id.emailInput).text.toString()
            val password = requireView().findViewById<TextInputEditText>(R.id.passwordInput).text.toString()
            val name = requireView().findViewById<TextInputEditText>(R.id.nameInput).text.toString()

            lifecycleScope.launch() {
                requireView().findViewById<ProgressBar>(R.id.progressRegister).visibility = View.VISIBLE
                if (isFragmentAlive()) {
                    authDialog.show()
                }
                // withContext suspends until the sign-up call returns, so the hide step below
                // always waits for it to finish.
                withContext(
                    Dispatchers.IO) {
                    SignUpWithEmailCoroutine(
                        this@RegisterFragment,
                        email,
                        password,
                        name
                    )()
                }
                // Back on the main thread, the dialog and progress bar close after success and
                // failure alike.
                if (isFragmentAlive()) {
                    requireView().findViewById<ProgressBar>(R.id.progressRegister).visibility = View.INVISIBLE
                    authDialog.dismiss()
                }
            }
        }

        // Inflated with a null parent because the dialog supplies the container.
        // setCancelable(false) means back and outside taps cannot close it, so only the dismiss
        // after sign-up does.
        val dialogView =
            layoutInflater.inflate(R.layout.dialog_auth, null)
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogView)
            .setCancelable(false)
            .createDialog()
        // The window can be null, and then the size step is skipped.
        dialog.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.auth_dialog_width),
            resources.getDimensionPixelSize(R.dimen.auth_dialog_height)
        )

        authDialog = dialog
        checkRunnable = object : Runnable {
            override fun run() {
                // Same rules as SignInEmailFragment, plus the confirmation; errors show only on
                // filled fields, and the button is enabled once every rule holds.
                val email = requireView().findViewById<TextInputEditText>(R.id.emailInput).text.toString()
                val password = requireView().findViewById<TextInputEditText>(R.id.passwordInput).text.toString()
                val confirmPassword = requireView().findViewById<TextInputEditText>(R.id.confirmPasswordInput).text.toString()
                requireView().findViewById<TextInputLayout>(R.id.emailField).error =
                    if (email.isEmpty() || isValidEmail(email)) null else getString(R.string.invalid_email)
                requireView().findViewById<TextInputLayout>(R.id.passwordField).error =
                    if (password.isEmpty() || password.length >= 6) null else getString(R.string.password_error_length)
                requireView().findViewById<TextInputLayout>(R.id.confirmPasswordField).error =
                    if (confirmPassword.isEmpty() || confirmPassword == password) null else getString(R.string.passwords_do_not_match)
                requireView().findViewById<MaterialButton>(R.id.registerButton).isEnabled =
                    isValidEmail(email) && password.length >= 6 && confirmPassword == password
                // The runnable reposts itself, so the check loops until onPause removes it.
                handler.postDelayed(this, 600L)
            }
        }

        // Registering the toggle on the error icon too keeps it reachable while the field shows an
        // error.
        requireView().findViewById<TextInputLayout>(R.id.passwordField).setEndIconOnClickListener {
            togglePasswordVisibility(this)
        }
        requireView().findViewById<TextInputLayout>(R.id.passwordField)
            .setErrorIconOnClickListener {
                togglePasswordVisibility(this)
            }

        requireView().findViewById<TextInputLayout>(R.id.confirmPasswordField)
            .setEndIconOnClickListener {
                toggleConfirmPasswordVisibility(this)
            }

        requireView().findViewById<TextInputLayout>(R.id.confirmPasswordField)
            .setErrorIconOnClickListener {
                toggleConfirmPasswordVisibility(this)
            }
    }


    /**
     * The toggles take the fragment so they can read and flip its private visibility flags.
     */
    companion object {

        // Switches the password field between masked (129) and visible (145) text
        private fun togglePasswordVisibility(fragment: RegisterFragment) {
            // The flag holds the current state, and each branch writes the opposite one. The eye
            // icon marks a masked field and the crossed-out eye marks a visible one.
            if (fragment.passwordVisible) {
                fragment.requireView().findViewById<TextInputLayout>(R.id.passwordField).endIconDrawable =
                    fragment.requireContext().getDrawableCompat(R.drawable.ic_eye)
                fragment.requireView().findViewById<TextInputEditText>(R.id.passwordInput).inputType = 129
                fragment.passwordVisible = false
            } else {
                fragment.requireView().findViewById<TextInputLayout>(R.id.passwordField).endIconDrawable =
                    fragment.requireContext().getDrawableCompat(R.drawable.ic_eye_off)
                fragment.requireView().findViewById<TextInputEditText>(R.id.passwordInput).inputType = 145
                fragment.passwordVisible = true
            }
        }

        // Switches the confirm password field between masked (129) and visible (145) text
        private fun toggleConfirmPasswordVisibility(fragment: RegisterFragment) {
            // Same scheme as the password toggle, applied to the confirm field with its own flag,
            // so the two fields toggle independently.
            if (fragment.confirmPasswordVisible) {
                fragment.requireView().findViewById<TextInputLayout>(R.id.confirmPasswordField).endIconDrawable =
                    fragment.requireContext().getDrawableCompat(R.drawable.ic_eye)
                fragment.requireView().findViewById<TextInputEditText>(R.id.confirmPasswordInput).inputType = 129
                fragment.confirmPasswordVisible = false
            } else {
                fragment.requireView().findViewById<TextInputLayout>(R.id.confirmPasswordField).endIconDrawable =
                    fragment.requireContext().getDrawableCompat(R.drawable.ic_eye_off)
                fragment.requireView().findViewById<TextInputEditText>(R.id.confirmPasswordInput).inputType = 145
                fragment.confirmPasswordVisible = true
            }
        }
    }

    private lateinit var checkRunnable: Runnable
    /**
     * Bound to the main looper, so the check touches views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onPause() {
        super.onPause()
        // Because the runnable reposts itself, the loop would go on in the background without this
        // removal.
        handler.removeCallbacks(checkRunnable)
    }

    override fun onResume() {
        super.onResume()
        handler.removeCallbacks(checkRunnable) // Ensure no duplicates
        // After a resume the first check comes 600 ms later, not at once, so until then the button
        // keeps its earlier state.
        handler.postDelayed(checkRunnable, 600L)
    }
}
