// Stand-in for Firebase Analytics: every call is written to the log (tag FirebaseAnalytics).
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /**
     * Unlike Firebase, nothing here drops events with invalid or reserved names.
     */
    @Suppress("DEPRECATION")
    fun logEvent(name: String, params: Bundle?) = log("logEvent $name ${params?.keySet()?.sorted()?.associateWith { params.get(it) } ?: "{}"}")

    fun setUserId(id: String?) = log("setUserId $id")

    fun setUserProperty(name: String, value: String?) = log("setUserProperty $name=$value")

    private fun log(message: String) { Log.i("FirebaseAnalytics", message) }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
