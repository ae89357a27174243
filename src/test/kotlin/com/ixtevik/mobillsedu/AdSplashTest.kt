/*
 * Drives the ad splash screen through Robolectric lifecycles and checks its logo view, the state
 * of its ads instance and how it finishes. Each test builds a fresh activity. stopKoin runs after
 * each test so the next test's application can start Koin again.
 */
package com.ixtevik.mobillsedu

import android.view.KeyEvent
import android.view.View
import com.garbetec.irinterstitial.views.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.SplashViewIds

@RunWith(RobolectricTestRunner::class)
class AdSplashTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun splashHidesLogoTracksStateAndFinishesWithoutAd() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume()
        val splash = controller.get()
        assertEquals(View.GONE, splash.findViewById<View>(SplashViewIds.logo).visibility)
        // The state is read right after resume. 967 is the value the ads instance holds then, and
        // 910 below is the value it holds after pause and stop.
        assertEquals(967, splash.adsInstance.state)
        // With no ad to show, the splash must finish by itself, so the idle condition has to come
        // true.
        assertTrue(idleUntil { splash.isFinishing })
        controller.pause().stop()
        assertEquals(910, splash.adsInstance.state)
    }

    @Test
    fun backFinishesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // Only create has run, so back must finish the splash even before it is started or
        // resumed.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(splash.isFinishing)
    }
}
