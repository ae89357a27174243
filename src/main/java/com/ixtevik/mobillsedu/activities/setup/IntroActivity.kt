/*
 * Offers sign-in and sign-up, each opened for a result under the same request code. A successful
 * result from either closes this screen. A cancelled one leaves the user here to choose again.
 */
package com.ixtevik.mobillsedu.activities.setup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixtevik.mobillsedu.R

/**
 * First screen of a signed-out user: leads to sign-in or sign-up, and closes once either reports
 * RESULT_OK (the app's main screen is open by then).
 */
class IntroActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        findViewById<View>(R.id.introSignIn).setOnClickListener {
            // Both buttons share one request code, so their results are handled alike.
            startActivityForResult(Intent(this, SignInActivity::class.java), AUTH_REQUEST_CODE)
        }
        findViewById<View>(R.id.introSignUp).setOnClickListener {
            startActivityForResult(Intent(this, SignUpActivity::class.java), AUTH_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK keeps the intro open.
        if (requestCode == AUTH_REQUEST_CODE && resultCode == Activity.RESULT_OK) finish()
    }

    companion object {
        private const val AUTH_REQUEST_CODE = 1
    }
}
