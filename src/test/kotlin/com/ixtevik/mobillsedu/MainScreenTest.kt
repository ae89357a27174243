/*
 * Checks the routing done by the splash and MainActivity: the launch counters and pending-sync
 * flag the splash writes to the app preferences, the intro shown when no user is signed in, and
 * tab navigation with back. addUserLessons gives a user a chosen number of bare lesson documents,
 * and the splash tests compare that number with the lesson count the server announces. app and
 * appPrefs are getters, so each read reaches the current test's application.
 */
package com.ixtevik.mobillsedu

import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.fragment.app.Fragment
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.SplashActivity
import com.ixtevik.mobillsedu.activities.setup.IntroActivity
import com.ixtevik.mobillsedu.fragments.main.HomeFragment
import com.ixtevik.mobillsedu.fragments.main.ToolsFragment
import com.ixtevik.mobillsedu.views.LBottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val appPrefs get() = app.getSharedPreferences("app", Context.MODE_PRIVATE)

    @Before fun setUp() = resetServers()
    @After fun tearDown() = stopKoin()

    private fun addUserLessons(uid: String, count: Int) {
        val db = FirebaseFirestore.getInstance()
        // Only the number of documents matters to these tests, and each one holds just status 0.
        repeat(count) { db.document("users/$uid/lessons/cached$it").set(mapOf("status" to 0L)).result }
    }

    @Test
    fun splashCountsTheLaunchAndOpensMain() {
        val user = signInNewUser()
        addUserLessons(user.uid, 5) // as many as infos/databaseShared announces
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash opens the next screen after its own work, so the wait ends only once an
        // activity has been started.
        assertTrue(idleUntil { shadowOf(splash).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // A first launch counts 1 in the interval and stores a positive launch time.
        assertEquals(1, appPrefs.getInt("launch_times_in_interval", 0))
        assertTrue(appPrefs.getLong("last_launch_time", 0L) > 0L)
        // The default is true, so this fails if the splash never wrote the flag.
        assertEquals(false, appPrefs.getBoolean("pending_lesson_sync", true))
    }

    @Test
    fun splashMarksPendingSyncWhenTheServerHasMoreLessons() {
        val user = signInNewUser()
        // One lesson against the five the server announces must make the splash mark a sync as
        // pending.
        addUserLessons(user.uid, 1)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(idleUntil { shadowOf(splash).peekNextStartedActivity() != null })
        // The default is false, so only an actual write of true passes.
        assertTrue(appPrefs.getBoolean("pending_lesson_sync", false))
    }

    @Test
    fun mainWithoutUserOpensIntro() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals(IntroActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        // The auth-state listener starts the intro too: the second start reaches the one on top.
        val intro = app.packageManager.getActivityInfo(ComponentName(app, IntroActivity::class.java), 0)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, intro.launchMode)
    }

    @Test
    fun tabSwitchShowsTheTabAndBackReturnsHome() {
        val user = signInNewUser()
        FirebaseFirestore.getInstance().document("users/${user.uid}").set(mapOf("synchronized" to true)).result
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun shown(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.navHost)
        assertTrue(idleUntil { shown() is HomeFragment })
        // Index 2 selects the tools tab.
        main.findViewById<LBottomNavigationView>(R.id.mainNavigation).setSelection(2)
        assertTrue(idleUntil { shown() is ToolsFragment })
        // Back from a tab other than home returns to home instead of finishing the activity.
        main.onBackPressed()
        assertTrue(idleUntil { shown() is HomeFragment })
        assertTrue(!main.isFinishing)
    }
}
