/*
 * Checks that the app starts through its manifest: the application class, the launcher activity,
 * its layout and the Koin graph it sets up. It also checks that a splash left early starts
 * nothing. stopKoin after each test lets the next test's application start Koin again.
 */
package com.ixtevik.mobillsedu

import android.app.Activity
import android.os.Looper
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.UserDatabaseManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun launcherActivityStartsWithMainAppAndKoin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApp)
        // The launch intent is resolved from the manifest, so this fails if the launcher entry
        // points anywhere but SplashActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        assertTrue(activity.findViewById<android.view.View>(R.id.splashAnim) != null)
        val koin = GlobalContext.get()
        // This is an identity check: the Firestore bound in Koin must be the very object the
        // default instance returns.
        assertTrue(koin.get<FirebaseFirestore>() === FirebaseFirestore.getInstance())
        // Resolving the manager is the check itself, since a missing or failing definition throws
        // here.
        koin.get<UserDatabaseManager>()
    }

    @Test
    fun leavingTheSplashBeforeItsDelayOpensNoScreen() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        controller.pause().stop().destroy()
        // Two seconds of main-looper time covers the splash's delay. Because the activity was
        // already destroyed, no screen may be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
