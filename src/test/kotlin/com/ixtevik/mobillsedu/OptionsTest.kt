/*
 * Robolectric tests of the options tab and the About screen it opens. optionsTab signs a new user
 * in, marks that user's Firestore document synchronized, builds MainActivity, picks the fourth tab
 * and waits until OptionsFragment fills navHost, so the tests that use it start from that tab.
 * Each started activity is read back from the activity's shadow queue. Koin is stopped after each
 * test so its global context does not carry into the next one.
 */
package com.ixtevik.mobillsedu

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.AboutActivity
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.setup.IntroActivity
import com.ixtevik.mobillsedu.fragments.main.OptionsFragment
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
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class OptionsTest {
    @Before fun setUp() = resetServers()
    @After fun tearDown() = stopKoin()

    private fun optionsTab(): MainActivity {
        val user = signInNewUser()
        // Reading result waits for the write, so the user document exists before MainActivity is
        // built.
        FirebaseFirestore.getInstance().document("users/${user.uid}").set(mapOf("synchronized" to true)).result
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 3 is the options tab. The fragment swap does not happen at once, so the check
        // below waits for it.
        main.findViewById<LBottomNavigationView>(R.id.mainNavigation).setSelection(3)
        assertTrue(idleUntil { main.supportFragmentManager.findFragmentById(R.id.navHost) is OptionsFragment })
        return main
    }

    @Test
    fun optionsOpensAbout() {
        val main = optionsTab()
        main.findViewById<View>(R.id.optionsAbout).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutRowsOpenTheirLinksAndBackCloses() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val urls = listOf(R.id.aboutInstaMobills, R.id.aboutInstaMobillsEdu).map { id ->
            about.findViewById<View>(id).performClick()
            // nextStartedActivity removes the intent from the queue, so each row's click is read
            // on its own.
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            intent.dataString
        }
        // Two distinct data strings prove that each row opens its own link rather than a shared
        // one.
        assertEquals(2, urls.distinct().size)
        // The home item is the one the toolbar's up arrow sends.
        about.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(about.isFinishing)
    }

    @Test
    fun signOutClearsProgressAndOpensIntro() {
        val main = optionsTab()
        val app = RuntimeEnvironment.getApplication()
        // A saved lesson id gives sign-out something to wipe, and the emptiness check below then
        // proves it was wiped.
        app.getSharedPreferences("lessons", Context.MODE_PRIVATE).edit().putString("last_lesson_opened_id", "l1").commit()
        main.findViewById<View>(R.id.optionsSignOut).performClick()
        assertTrue(idleUntil { main.isFinishing })
        assertTrue(app.getSharedPreferences("lessons", Context.MODE_PRIVATE).all.isEmpty())
        assertEquals(IntroActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
