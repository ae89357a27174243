/*
 * Shows a sync screen and, depending on the "syncNewLessons" intent extra, either sets up the
 * signed-in user's database or refreshes their interests, modules and lessons. Both paths run on
 * the IO dispatcher and check connectivity before doing any work. On success they call
 * finishToMain, which opens MainActivity in a cleared task. On failure they either hand a retry
 * lambda to showBadNetworkDialog or show a non-cancelable error dialog. A failed lesson sync also
 * logs an event keyed by the "sync_context" extra.
 */
package com.ixtevik.mobillsedu.activities.setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseAuth
import com.ixtevik.mobillsedu.MainApp
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import unnamed.BaseActivity
import unnamed.FetchResult
import unnamed.AppUtils
import unnamed.createDialog
import unnamed.updateLessons

/** Syncs the user's data and then opens the main screen. */
class SyncDataActivity : BaseActivity() {
    /**
     * Resolved from Koin on first access rather than when the activity is constructed.
     */
    private val firebaseAuth by lazy(LazyThreadSafetyMode.NONE) { get<FirebaseAuth>() }

    companion object {
        /** Sets an OK result and opens the MainActivity in a fresh task. */
        fun finishToMain(activity: SyncDataActivity) {
            // The OK result is set before the new task starts, so any caller waiting on this
            // activity sees success.
            activity.setResult(Activity.RESULT_OK)
            val newIntent = Intent(activity, MainActivity::class.java)
            // CLEAR_TASK only takes effect together with NEW_TASK. Clearing the task also removes
            // this activity, which is why there is no explicit finish() call.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(newIntent)
        }
    }


    /**
     * The retry paths relaunch this same function in lifecycleScope, so it can run many times
     * until a success ends the screen.
     */
    suspend fun initDatabase(): Unit = withContext(Dispatchers.IO) {
        if (!AppUtils.isOnline(this@SyncDataActivity)) {
            showBadNetworkDialog {
                lifecycleScope.launch {
                    initDatabase()
                }
            }
            // Returns before reading the user, so an offline start does no database work.
            return@withContext
        }
        val firebaseUser = firebaseAuth.currentUser
        // A missing user becomes a Failure, so it reaches the same dialog handling as a failed
        // initUser call.
        val result = if (firebaseUser == null) {
            FetchResult.Failure(IllegalStateException("Can't init database without a user"))
        } else {
            userDatabaseManager.initUser(firebaseUser)
        }
        when (result) {
            is FetchResult.Success -> {
                finishToMain(this@SyncDataActivity)
            }
            is FetchResult.Failure -> {
                // Connectivity is checked again so that a network drop gets the network dialog
                // rather than a raw error message.
                if (!AppUtils.isOnline(this@SyncDataActivity)) {
                    showBadNetworkDialog {
                        lifecycleScope.launch {
                            initDatabase()
                        }
                    }
                } else {
                    // A null exception message becomes an empty string in the formatted text.
                    showErrorDialog(result.exception.message ?: "")
                }

            }
        }
    }

    private suspend fun showErrorDialog(errorMessage: String) {
        if (!isActivityAlive()) return
        // Dialogs must be built on the main thread, but every caller here runs on the IO
        // dispatcher.
        withContext(Dispatchers.Main) {
            MaterialAlertDialogBuilder(this@SyncDataActivity)
                .setTitle(R.string.error)
                .setMessage(
                    getString(
                        R.string.database_init_failed_format, errorMessage
                    )
                )
                .setCancelable(false)
                .setPositiveButton(R.string.try_again) { _, _ ->
                    lifecycleScope.launch {
                        initDatabase()
                    }
                }.createDialog().show()
        }
    }

    suspend fun syncNewLessons(): Unit = withContext(Dispatchers.IO) {
        // Waits one second before the connectivity check.
        delay(1_000)
        if (!AppUtils.isOnline(this@SyncDataActivity)) {
            showBadNetworkDialog {
                lifecycleScope.launch {
                    syncNewLessons()
                }
            }
            return@withContext
        }
        val firebaseUser = firebaseAuth.currentUser
        val fetchResults = mutableListOf<FetchResult<*>>()
        if (firebaseUser == null) {
            fetchResults.add(FetchResult.Failure(IllegalStateException("Can't sync lessons without a user")))
        } else {
            // All three updates run in order even when an earlier one fails, and each adds its own
            // result to the list.
            fetchResults += userDatabaseManager.updateInterests(firebaseUser)
            fetchResults += userDatabaseManager.updateModules(firebaseUser)
            fetchResults += userDatabaseManager.updateLessons(firebaseUser)
        }
        var hasError = false
        var errorMessage: String? = null
        // The last failure's message wins. For example, if both interests and lessons fail, the
        // lessons message is the one shown.
        fetchResults.forEach {
            if (it is FetchResult.Failure) {
                hasError = true
                errorMessage = it.exception.message
            }
        }
        // The app flag and the "pending_lesson_sync" preference are cleared only when all three
        // updates succeed.
        if (!hasError) {
            (application as MainApp).lessonsSynced = true
            val context = applicationContext
            require(context != null) { "Context may not be null" }
            context.getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putBoolean("pending_lesson_sync", false).apply()
            finishToMain(this@SyncDataActivity)
        } else {
            if (!AppUtils.isOnline(this@SyncDataActivity)) {
                showBadNetworkDialog {
                    lifecycleScope.launch {
                        syncNewLessons()
                    }
                }
            } else {
                showErrorDialog(errorMessage ?: "")
            }
            // Logged only on failure. The parameter key is the sync context, defaulting to
            // FIRST_DIALOG. Its value is ERROR for NOTIFICATION and SYNCHRONIZE_ERROR for every
            // other context.
            logEvent("SYNCHRONIZE_IN_CONTEXT_STARTED") {
                param(
                    intent.getStringExtra("sync_context") ?: "FIRST_DIALOG",
                    when (intent.getStringExtra("sync_context") ?: "FIRST_DIALOG") {
                        "NOTIFICATION" -> "ERROR"
                        "FIRST_DIALOG" -> "SYNCHRONIZE_ERROR"
                        "HOME" -> "SYNCHRONIZE_ERROR"
                        "RECURRENT_DIALOG" -> "SYNCHRONIZE_ERROR"
                        else -> "SYNCHRONIZE_ERROR"
                    }
                )
            }
        }
    }

    /** Method called when this activity is created. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_database_init)

        lifecycleScope.launch {
            if (intent.getBooleanExtra("syncNewLessons", false)) {
                // The info text is changed only on the lesson-sync path. The initial database
                // setup keeps the layout's default text.
                findViewById<AppCompatTextView>(R.id.syncLessonsInfo).setText(R.string.new_lessons_syncing_sum)
                syncNewLessons()
            } else {
                initDatabase()
            }
        }
    }
}
