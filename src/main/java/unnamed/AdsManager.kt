/*
 * Keeps one process-wide manager built on the application context, and remembers as the splash the
 * last activity that asked for it.
 */
package unnamed

import android.app.Activity
import android.content.Context

/**
 * The shared state of the interstitial ads: the splash that waits for them and its state
 * (967 while the splash is visible, 910 once it stops).
 */
class AdsManager private constructor(val context: Context) {

    @JvmField
    var state = 0

    var splash: Activity? = null

    companion object {
        private var instance: AdsManager? = null

        @JvmStatic
        fun getInstance(context: Context): AdsManager {
            // Only the first caller's context is used to build the manager. Later calls never
            // replace that context, but an activity caller does replace the splash.
            val manager = instance ?: AdsManager(context.applicationContext).also { instance = it }
            if (context is Activity) manager.splash = context
            return manager
        }
    }
}
