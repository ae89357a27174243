/*
 * Shows an email sign-in form that checks its fields only when the sign-in button is pressed. If
 * every check passes, it runs the sign-in call on the main dispatcher inside the fragment's
 * lifecycle scope. The static setLoading lets other code disable the button and show the progress
 * indicator while a request runs. onAttach keeps the host context as authListener when it
 * implements AuthViewModel.
 */
package com.ixtevik.mobillsedu.fragments.signup

import android.content.Context
import android.os.Bundle
import android.view.View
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
import unnamed.AuthViewModel
import unnamed.BaseLoggingFragment
import unnamed.SignInWithEmailCoroutine
import unnamed.createDialog
import unnamed.getDrawable
import unnamed.isValidEmail

class SignInEmailFragment : BaseLoggingFragment(R.layout.fragment_sign_in_email) {


    val auth: Lazy<FirebaseAuth> = inject()


    private var passwordVisible = false
    lateinit var authDialog: AlertDialog
    /**
     * Stays null when the host context does not implement AuthViewModel.
     */
    var authListener: AuthViewModel? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AuthViewModel) {
            authListener = context
        }
    }
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialogView =
            layoutInflater.inflate(R.layout.dialog_auth, null)
        val dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogView)
            .setCancelable(false)
            .createDialog()
        dialog.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.auth_dialog_width),
            resources.getDimensionPixelSize(R.dimen.auth_dialog_height)
        )

        authDialog = dialog

        // Every rule is checked before deciding, so several errors can show at once. Each valid
        // field has its error cleared, so stale messages go away. Example: email "x" with password
        // "abc" gives both errors and no sign-in.
        requireView().findViewById<MaterialButton>(R.id.signInButton).setOnClickListener {
            var isValid = true

            val email = requireView().findViewById<TextInputEditText>(R.id.emailInput).text.toString()
            if (!isValidEmail(email)) {
                requireView().findViewById<TextInputLayout>(R.id.emailField).error =
                    getString(R.string.invalid_email)
                isValid = false
            } else {
                requireView().findViewById<TextInputLayout>(R.id.emailField).error = null
            }

            val password = requireView().findViewById<TextInputEditText>(R.id.passwordInput).text.toString()
            val passwordField = requireView().findViewById<TextInputLayout>(R.id.passwordField)

            // An empty password gets its own message, separate from the one for a short password.
            if (password.isEmpty()) {
                passwordField.error = getString(R.string.invalid_password)
                isValid = false
            } else if (password.length < 6) {
                passwordField.error = getString(R.string.password_error_length)
                isValid = false
            } else {
                passwordField.error = null
            }

            if (isValid) {
                lifecycleScope.launch {
                    val email = requireView().findViewById<TextInputEditText>(R.id.emailInput).text.toString()
                    val password = requireView().findViewById<TextInputEditText>(R.id.passwordInput).text.toString()
                    // The call runs on the main thread, and the coroutine ends only once it
                    // returns.
                    withContext(
                        Dispatchers.Main) {
                        SignInWithEmailCoroutine(this@SignInEmailFragment, email, password)()
                    }

                }
            }
        }


        // Password toggle
        requireView().findViewById<TextInputLayout>(R.id.passwordField).setEndIconOnClickListener {
            // The flag flips first, so the lines below apply the new state. Flipping to true gives
            // the crossed-out eye and 0x91, which is 145, the value the register screen uses for
            // visible text. 0x81 is 129, its masked value.
            passwordVisible = !passwordVisible
            requireView().findViewById<TextInputLayout>(R.id.passwordField).endIconDrawable =
                getDrawable(if (passwordVisible) R.drawable.ic_eye_off else R.drawable.ic_eye)
            requireView().findViewById<TextInputEditText>(R.id.passwordInput).inputType =
                if (passwordVisible)
                    0x91 else
                    0x81
        }
    }

    companion object {

        /**
         * The caller must invoke this while the view exists, because requireView throws otherwise.
         * GONE removes the indicator from the layout, while the register screen uses INVISIBLE.
         */
        fun setLoading(fragment: SignInEmailFragment, isLoading: Boolean) {
            if (isLoading) {
                fragment.requireView().findViewById<MaterialButton>(R.id.signInButton).isEnabled =
                    false
                fragment.requireView().findViewById<View>(R.id.progressSignInEmail).visibility =
                    View.VISIBLE
            } else {
                fragment.requireView().findViewById<MaterialButton>(R.id.signInButton).isEnabled =
                    true
                fragment.requireView().findViewById<View>(R.id.progressSignInEmail).visibility =
                    View.GONE
            }
        }
    }
}
