// Stand-in for Firebase Crashlytics: reports are written to the log (tag FirebaseCrashlytics).
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) { Log.w(TAG, "recordException", throwable) }

    fun log(message: String) { Log.i(TAG, message) }

    fun setUserId(id: String) { Log.i(TAG, "setUserId $id") }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
