/*
 * Runs a one-shot background check each time the service is started. It counts the signed-in
 * user's lessons in Firestore's local cache and reads the shared lesson count from the server. It
 * then records in the app preferences whether a lesson sync is pending. The work runs in an IO
 * coroutine, so onStartCommand returns at once.
 */
package com.ixtevik.mobillsedu.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.koin.android.ext.android.inject
import unnamed.AppPreferences

/**
 * Checks, as the splash does, whether the server holds more lessons than the user's cached ones,
 * and marks a lesson sync as pending when it does.
 */
class LessonsUpdateCheckService : Service() {

    private val auth: FirebaseAuth by inject()
    private val firestore: FirebaseFirestore by inject()
    private val crashlytics: FirebaseCrashlytics by inject()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val uid = auth.uid ?: return@launch
                // Source.CACHE counts only locally stored documents, so the result reflects the
                // lessons already on this device.
                val userLessons = firestore.collection("users/$uid/lessons").get(Source.CACHE).await().size()
                val info = firestore.collection("infos").document("databaseShared").get(Source.SERVER).await()
                // A missing or non-Long lessonAmount counts as 0, which never exceeds a positive
                // cached count, so the flag is cleared.
                val globalAmount = (info.get("lessonAmount") as? Long) ?: 0L
                // With nothing cached the flag is left as it was; for example, 0 cached lessons
                // and 12 on the server write nothing.
                if (userLessons > 0) {
                    AppPreferences(applicationContext).putBoolean("pending_lesson_sync", globalAmount > userLessons)
                }
            } catch (e: Exception) {
                crashlytics.recordException(e)
            } finally {
                // This runs in finally, so every path stops the service, including the early
                // return when no user is signed in.
                stopSelf(startId)
            }
        }
        return START_NOT_STICKY
    }
}
