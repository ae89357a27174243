/*
 * Runs Google sign-in, then sends the user to MainActivity once a matching Firestore user record
 * is found or created. onCreate builds the Google client and a blocking progress dialog.
 * startGoogleSignIn opens the Google picker and shows that dialog, and onActivityResult passes the
 * returned intent to handleSignInResult, which hands the account to authWithGoogle.
 * onSignInCompleted takes the Firebase result and runs saveNewUser, which tags analytics and then
 * either opens the main screen or first writes a new users document.
 */
package com.ixtevik.mobillsedu.activities.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.MainActivity
import kotlinx.android.synthetic.main.activity_sign_in.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import unnamed.AuthListener
import unnamed.AuthViewModel
import unnamed.BaseActivity
import unnamed.SignInStarter
import unnamed.authWithGoogle
import unnamed.createDialog
import unnamed.daysQuantity
import unnamed.formatDate
import java.util.Date

open class SignInActivity : BaseActivity(), SignInStarter, AuthViewModel, AuthListener {

    /** SignUpActivity runs the same Google flow on its own layout. */
    protected open val layoutId = R.layout.activity_sign_in

    val firebaseAuth by inject<FirebaseAuth>()
    private val firestore by inject<FirebaseFirestore>()

    private lateinit var googleSignInClient : GoogleSignInClient
    private lateinit var googleSignInOptions : GoogleSignInOptions

    lateinit var authDialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)

        // Returning here leaves the lateinit client, options and dialog unset and attaches no
        // click listeners.
        if (!isGooglePlayAvailable()) return

        googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)

        // The safe calls let a subclass layout omit these views.
        signInBack?.setOnClickListener { onBackPressed() }
        signInToolbarButton?.setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
        }

        val view = layoutInflater.inflate(R.layout.dialog_auth, null)

        // Not cancelable, so it stays up until handleSignInResult dismisses it on failure or the
        // activity finishes on success.
        authDialog = MaterialAlertDialogBuilder(this)
            .setView(view)
            .setCancelable(false)
            .createDialog()

        authDialog.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.auth_dialog_width),
            resources.getDimensionPixelSize(R.dimen.auth_dialog_height)
        )
    }

    override fun startGoogleSignIn() {
        try {
            val signInIntent = googleSignInClient.signInIntent
            startActivityForResult(signInIntent, AUTH_REQUEST_CODE)
            // Shown after the picker launches, so it covers the screen while the result is
            // processed.
            authDialog.show()
        } catch (e: Exception) {
            // A failure to build or launch the intent is recorded and reported with a toast. The
            // dialog is not shown in that case.
            crashlytics.recordException(e)
            e.printStackTrace()
            Toast.makeText(this, R.string.login_error, Toast.LENGTH_LONG).show()
        }
    }

    override fun onSignInCompleted(authResult: AuthResult) {
        // The guard skips the save when the activity is no longer alive, because saveNewUser
        // starts an activity and calls finish.
        if (isActivityAlive()) {
            lifecycleScope.launch {
                saveNewUser(authResult)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked. A cancelled or failed picker makes the account task
        // fail, which is handled in the catch below.
        if (requestCode == AUTH_REQUEST_CODE) {
            lifecycleScope.launch {
                handleSignInResult(data)
            }
        }
    }

    private suspend fun handleSignInResult(data: Intent?) {
        // await throws when the sign-in task fails. The catch reports the error, dismisses the
        // dialog and yields null, so no auth step follows.
        val account = try {
            GoogleSignIn.getSignedInAccountFromIntent(data).await()
        } catch (e: Throwable) {
            Toast.makeText(this, R.string.login_error, Toast.LENGTH_SHORT).show()
            crashlytics.recordException(e)
            e.printStackTrace()
            authDialog.dismiss()
            null
        }

        account?.let {
            withContext(Dispatchers.Main) {
                authWithGoogle(account)
            }
        }
    }

    private suspend fun saveNewUser(authResult: AuthResult) {
        withContext(Dispatchers.IO) {

            // Resolved lazily through Koin on its first use at setUserId.
            val analytics: FirebaseAnalytics by inject() // Inject lazily

            // If either the current user or the result uid is missing, the coroutine ends without
            // navigating.
            val user = firebaseAuth.currentUser ?: return@withContext
            val uid = authResult.user?.uid ?: return@withContext
            val data = mapOf(
                "name" to user.displayName,
                "email" to user.email,
                "platform" to "android"
            )

            analytics.setUserId(uid)
            analytics.setUserProperty("days_quantity", user.daysQuantity().toString())

            val reference = firestore.collection("users").document(uid)
            val userDbEntry = reference.get().await()

            // An existing document counts as a returning user and logs SIGN_IN. Otherwise name,
            // email and platform are written and SIGN_UP is logged.
            if (userDbEntry.exists()) {
                setResult(Activity.RESULT_OK)
                startActivity(Intent(this@SignInActivity, MainActivity::class.java))
                finish()
                logEvent("SIGN_IN")
            } else {
                analytics.setUserProperty(
                    "date_register",
                    formatDate(Date())
                )
                // The write is awaited before navigation, so if it throws, the user never reaches
                // MainActivity.
                reference.set(data).await()
                logEvent("SIGN_UP")
                setResult(Activity.RESULT_OK)
                startActivity(Intent(this@SignInActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    companion object {
        /**
         * The request code that onActivityResult matches to recognize the Google picker result.
         */
        private const val AUTH_REQUEST_CODE = 1
    }
}
