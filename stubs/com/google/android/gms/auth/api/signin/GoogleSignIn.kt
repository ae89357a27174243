// Stand-in for Google Sign-In (GoogleSignIn, GoogleSignInClient): the picker's answer is read from the result Intent's extras.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}

object GoogleSignIn {
    /** Extras of the picker's result Intent; without "idToken" a token naming the e-mail and name is issued. */
    const val EXTRA_EMAIL = "email"
    const val EXTRA_DISPLAY_NAME = "displayName"
    const val EXTRA_ID_TOKEN = "idToken"

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    /** No Intent: INTERNAL_ERROR (8); no e-mail (picker cancelled): SIGN_IN_CANCELLED (12501). */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(EXTRA_EMAIL) ?: return Tasks.forException(ApiException(Status(if (data == null) 8 else 12501)))
        val name = data.getStringExtra(EXTRA_DISPLAY_NAME)
        // Unlike a token from Google, this one is unsigned: its header names alg none and its
        // signature part is empty.
        val token = data.getStringExtra(EXTRA_ID_TOKEN) ?: listOf(JSONObject().put("alg", "none"), JSONObject().put("sub", email.lowercase()).put("email", email).put("name", name))
            .joinToString(".", postfix = ".") { Base64.encodeToString(it.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        return Tasks.forResult(GoogleSignInAccount.zab(email.lowercase(), token, email, name, null, null, null, System.currentTimeMillis() / 1000 + 3600, email, emptySet()))
    }
}
