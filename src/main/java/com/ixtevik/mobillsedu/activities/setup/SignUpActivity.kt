/*
 * Reuses all of SignInActivity's behaviour with its own layout. Its two extra controls go back or
 * open a separate sign-in screen.
 */
package com.ixtevik.mobillsedu.activities.setup

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixtevik.mobillsedu.R

/**
 * Hosts the sign-up graph (SignUpFragment, SignUpOptionsFragment, RegisterFragment); Google
 * sign-up is SignInActivity's Google flow. Its toolbar button leads to sign-in.
 */
class SignUpActivity : SignInActivity() {

    /**
     * Overrides the layout inherited from SignInActivity. The lookups below run after
     * super.onCreate.
     */
    override val layoutId = R.layout.activity_sign_up

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.signUpBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.signUpToolbarButton).setOnClickListener {
            // Opens sign-in on top of this screen without closing it or asking for a result.
            startActivity(Intent(this, SignInActivity::class.java))
        }
    }
}
