/*
 * Hosts the main screen. A bottom navigation view reports taps to onNavigationItemSelected, which
 * builds a fresh fragment and passes it to switchFragment to swap into navHost. currentItemId
 * records the shown tab: onCreate sets it to the home id, switchFragment uses it to skip
 * re-selecting the same tab, and onBackPressed uses it to decide whether back leaves the activity.
 * The auth listener is attached only between onStart and onStop, so a sign-out is acted on only
 * while the activity is started.
 */
package com.ixtevik.mobillsedu.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.setup.IntroActivity
import com.ixtevik.mobillsedu.fragments.main.HomeFragment
import com.ixtevik.mobillsedu.fragments.main.OptionsFragment
import com.ixtevik.mobillsedu.fragments.main.ToolsFragment
import com.ixtevik.mobillsedu.views.LBottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import unnamed.BaseActivity
import unnamed.CheckUserCoroutine
import unnamed.DebugFragment
import unnamed.FinishedLessonsFragment
import unnamed.OnLNavigationItemSelectedListener

class MainActivity : BaseActivity(), OnLNavigationItemSelectedListener {

    val userAuth: FirebaseAuth by inject()
    val firestore: FirebaseFirestore by inject()

    /**
     * Zero until onCreate sets the home id; afterwards it always holds the menu id of the last tab
     * switched to.
     */
    private var currentItemId = 0

    // When the user signs out, wipe locally stored progress and go back to the intro
    private val authStateListener =
        FirebaseAuth.AuthStateListener { firebaseAuth ->
            if (firebaseAuth.currentUser == null) {
                applicationContext.getSharedPreferences("lessons", MODE_PRIVATE).edit {
                    clear()
                }
                applicationContext.getSharedPreferences("cards", MODE_PRIVATE).edit {
                    clear()
                }
                require(applicationContext != null) { "Context may not be null" }
                applicationContext.getSharedPreferences("app", MODE_PRIVATE).edit {
                    remove("lessons_finished_count")
                    remove("modules_finished_count")
                    remove("tools_used_count")
                    remove("calculate_again_count")
                    remove("negative_feedback_calculate_again_count")
                    remove("negative_feedback_count")
                }
                startActivity(
                    Intent(
                        this@MainActivity,
                        IntroActivity::class.java
                    )
                )
                // Finishing the activity means pressing back in the intro screen cannot return to
                // this signed-out screen.
                finish()
            }
        }

    fun switchFragment(destination: androidx.fragment.app.Fragment, id: Int) {
        // Re-selecting the shown tab returns here, so the fragment that onNavigationItemSelected
        // just built is discarded and no transaction runs.
        if (currentItemId == id) return

        val fragmentManager = supportFragmentManager

        with(fragmentManager.beginTransaction()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fades apply only when fragments enter and exit. The zero pop animations fit the
                // fact that tab changes never stay on the back stack.
                setCustomAnimations(
                    R.anim.fast_fade_in,
                    R.anim.fast_fade_out,
                    0,
                    0
                )
            }
            // Replace removes whatever fragment currently sits in navHost. The commit is
            // asynchronous and runs after this method returns.
            replace(R.id.navHost, destination)
            commit()
        }

        // Tabs replace each other, so drop any back stack entries
        if (!fragmentManager.isStateSaved) {
            // This step is skipped after state is saved, because popping the back stack at that
            // point throws IllegalStateException.
            fragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }

        currentItemId = id
    }

    override fun onNavigationItemSelected(item: MenuItem) {
        // Menu ids not listed fall to else and return, leaving the current tab and currentItemId
        // unchanged.
        val destinationFragment: androidx.fragment.app.Fragment = when (item.itemId) {
            R.id.debugFragment -> DebugFragment()
            R.id.homeFragment -> HomeFragment()
            R.id.toolsFragment -> ToolsFragment()
            R.id.optionsFragment -> OptionsFragment()
            R.id.myLessonsFragment -> FinishedLessonsFragment()
            else -> return
        }

        switchFragment(destinationFragment, item.itemId)
    }


    override fun onBackPressed() {
        // Back only closes the activity when the home tab is recorded. On any other tab, it asks
        // the navigation view to select index 0 instead.
        if (currentItemId == R.id.homeFragment) {
            super.onBackPressed()
        } else {
            findViewById<LBottomNavigationView>(R.id.mainNavigation).setSelection(
                0
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor =
                ContextCompat.getColor(this, R.color.colorSurface)
        }

        setContentView(R.layout.activity_main)

        findViewById<LBottomNavigationView>(R.id.mainNavigation)
            .setOnLNavigationItemSelectedListener(this)
        // The id is set without a fragment transaction, so a tap on home right after launch is
        // ignored by switchFragment.
        currentItemId = R.id.homeFragment

        // The coroutine belongs to lifecycleScope, so it is cancelled when the activity is
        // destroyed. The call runs on the IO dispatcher to keep the main thread free.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                CheckUserCoroutine(this@MainActivity)()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        userAuth.addAuthStateListener(authStateListener)
    }

    override fun onStop() {
        // The listener is removed before super.onStop, mirroring onStart, so it is never
        // registered twice.
        userAuth.removeAuthStateListener(authStateListener)
        super.onStop()
    }
}
