/*
 * Shows a splash screen, keeps a seven-day launch counter in preferences and then opens either the
 * main screen or the lesson sync screen. onCreate updates the counters synchronously, then a
 * coroutine waits a second and calls checkForNewLessons. That method compares the cached lesson
 * count with the server total, stores a pending-sync flag and calls startTargetActivity; failures
 * and timeouts reach the same call through the catch in onCreate.
 */
package com.ixtevik.mobillsedu.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.google.firebase.ktx.Firebase
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import unnamed.AppPreferences
import unnamed.BaseActivity
import java.util.Calendar
import java.util.GregorianCalendar

class SplashActivity : BaseActivity() {

    private val firestore: FirebaseFirestore by inject()
    val appPreferences: AppPreferences by lazy { AppPreferences(applicationContext) }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The animation view is made visible 600 ms after onCreate, posted to the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<LottieAnimationView>(R.id.splashAnim).visibility = View.VISIBLE
        }, 600)

        // Analytics / Auth
        val analytics = get<FirebaseAnalytics>()
        val auth = get<FirebaseAuth>()

        // A stored 0 means no interval yet, so the interval starts now and the first launch lands
        // in the else branch with a count of 1.
        val intervalStart = appPreferences.preferences.getLong("interval_start_time", 0L)
        val now = GregorianCalendar()
        val cal = GregorianCalendar()
        cal.timeInMillis = if (intervalStart > 0) intervalStart else System.currentTimeMillis()
        val intervalEnd = cal.clone() as GregorianCalendar
        intervalEnd.add(Calendar.DAY_OF_MONTH, 7)

        // Example: interval started on day 0 and the app opens on day 8, past the day-7 end, so
        // start becomes now and the count is reset to 0; this launch is not counted and analytics
        // is not updated.
        if (now > intervalEnd) {
            // Intervall abgelaufen → zurücksetzen
            appPreferences.preferences.edit {
                putLong("interval_start_time", System.currentTimeMillis())
                putInt("launch_times_in_interval", 0)
            }
        } else {
            // Launch zählen
            val current = appPreferences.getInt("launch_times_in_interval", 0)
            val launches = current + 1

            appPreferences.preferences.edit {
                // The existing start time is written back, so the window stays fixed instead of
                // sliding with each launch.
                putLong("interval_start_time", cal.timeInMillis)
                putInt("launch_times_in_interval", launches)
            }

            auth.currentUser?.let { user ->
                analytics.setUserId(user.uid)
                // The property holds the launch count of the current interval, and is only set
                // while a user is signed in.
                analytics.setUserProperty("engagement_days", launches.toString())
            }
        }

        // Written on every launch, whichever branch ran above.
        appPreferences.preferences.edit().putLong("last_launch_time", System.currentTimeMillis()).apply()

        lifecycleScope.launch {
            val syncNewLessons = intent.getBooleanExtra("syncNewLessons", false)

            val target = if (syncNewLessons) {
                logEvent("SYNCHRONIZE_IN_CONTEXT_STARTED") {
                    param("NOTIFICATION", "SUCCESS")
                }
                SyncDataActivity::class.java
            } else {
                MainActivity::class.java
            }

            // Any failure, including the 5 s timeout, still opens the target screen, so the splash
            // never stays up; once the splash is left or destroyed, its scope is cancelled and
            // ensureActive passes the cancellation on, so nothing opens.
            try {
                delay(1000L)
                checkForNewLessons(target, syncNewLessons)
            } catch (t: Throwable) {
                ensureActive()
                crashlytics.recordException(t)
                t.printStackTrace()
                startTargetActivity(target, syncNewLessons)
            }
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task, so the splash is removed and Back cannot
     * return to it.
     */
    private fun startTargetActivity(activityClass: Class<out BaseActivity>, syncNewLessons: Boolean) {
        val intent = Intent(this, activityClass).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("syncNewLessons", syncNewLessons)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.fragment_open_enter_long, R.anim.fragment_open_exit)
    }

    /**
     * The five-second limit covers both Firestore reads; on expiry withTimeout throws
     * TimeoutCancellationException, which onCreate's catch turns into opening the target.
     */
    suspend fun checkForNewLessons(target: Class<out BaseActivity>, syncNewLessons: Boolean) {
        withTimeout(5000L) {
            // Without a signed-in user both reads are skipped and the target opens at once.
            val uid = Firebase.auth.uid ?: run {
                startTargetActivity(target, syncNewLessons)
                return@withTimeout
            }

            // Counts only lesson documents already in the local cache.
            val dbLessonSnap = firestore
                .collection("users/$uid/lessons")
                .get(Source.CACHE)
                .await()
            val dbLessonAmount = dbLessonSnap.size()

            // This read must reach the server, so offline it throws and the flag below stays
            // unchanged.
            val serverVersionSnap = firestore
                .collection("infos")
                .document("databaseShared")
                .get(Source.SERVER)
                .await()

            // A missing or non-Long field gives 0, which makes the pending flag false.
            val globalAmount: Long = (serverVersionSnap.get("lessonAmount") as? Long) ?: 0L

            // Example: 12 cached lessons and a server total of 15 store true, a total of 12 stores
            // false; with an empty cache the earlier value is kept.
            if (dbLessonAmount > DEFAULT_INDEX) {
                appPreferences.putBoolean("pending_lesson_sync", globalAmount > dbLessonAmount)
            }

            startTargetActivity(target, syncNewLessons)
        }
    }

    /**
     * Adds a fade transition whenever this activity finishes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, R.anim.fragment_close_exit)
    }
}
