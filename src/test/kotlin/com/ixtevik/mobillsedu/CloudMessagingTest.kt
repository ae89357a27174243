/*
 * Feeds Firebase messages and new tokens into the CloudMessaging service, then checks the
 * notification it posts and the token it stores. message builds a RemoteMessage from a Bundle with
 * a fixed notification title and body plus the given data pairs. postedIntent reads the single
 * notification back from the shadow NotificationManager, checks its channel and returns the intent
 * a tap would send. Servers are reset before each test and Koin is stopped after it.
 */
package com.ixtevik.mobillsedu

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.SplashActivity
import com.ixtevik.mobillsedu.services.CloudMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloudMessagingTest {
    @Before fun setUp() = resetServers()
    @After fun tearDown() = stopKoin()

    private fun message(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
        // RemoteMessage reads the gcm.notification keys as the notification part. The pairs added
        // next become the message data.
        putString("gcm.notification.title", "Novidade")
        putString("gcm.notification.body", "Novas aulas")
        data.forEach { (k, v) -> putString(k, v) }
    })

    private fun postedIntent(service: CloudMessaging): android.content.Intent {
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails if the message posted no notification or more than one, so each test must
        // start from an empty manager.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("GENERAL", notification.channelId)
        // savedIntent is the intent the PendingIntent was built from, which lets the target
        // activity and extras be checked.
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun newLessonsMessageOpensSplashToSync() {
        val service = Robolectric.setupService(CloudMessaging::class.java)
        service.onMessageReceived(message("newLessons" to "true"))
        val intent = postedIntent(service)
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // The newLessons data value must come through as the syncNewLessons boolean extra, and the
        // false default makes a missing extra fail.
        assertTrue(intent.getBooleanExtra("syncNewLessons", false))
    }

    @Test
    fun appMessageOpensMain() {
        val service = Robolectric.setupService(CloudMessaging::class.java)
        service.onMessageReceived(message("app" to "home"))
        assertEquals(MainActivity::class.java.name, postedIntent(service).component!!.className)
    }

    @Test
    fun newTokenIsStoredForTheSignedInUserOnly() {
        val service = Robolectric.setupService(CloudMessaging::class.java)
        // No user is signed in yet, so this token must not reach the document read below.
        service.onNewToken("token-sem-usuario")
        val user = signInNewUser()
        // The user document is written first, and its name field shows that the later token write
        // merges into the document instead of replacing it.
        FirebaseFirestore.getInstance().document("users/${user.uid}").set(mapOf("name" to "Ana")).result
        service.onNewToken("token-1")
        val doc = FirebaseFirestore.getInstance().document("users/${user.uid}").get().result
        assertEquals("token-1", doc.getString("token"))
        assertEquals("Ana", doc.getString("name"))
    }
}
