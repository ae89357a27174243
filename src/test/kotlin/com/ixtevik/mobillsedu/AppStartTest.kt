package com.ixtevik.mobillsedu

import android.app.Activity
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.UserDatabaseManager

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun launcherActivityStartsWithMainAppAndKoin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApp)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        assertTrue(activity.findViewById<android.view.View>(R.id.splashAnim) != null)
        val koin = GlobalContext.get()
        assertTrue(koin.get<FirebaseFirestore>() === FirebaseFirestore.getInstance())
        koin.get<UserDatabaseManager>()
    }
}
