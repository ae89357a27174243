package com.ixtevik.mobillsedu.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.SplashActivity
import unnamed.CollectionNames

class CloudMessaging : FirebaseMessagingService() {

    companion object

    /**
     * Shows the notification in the status bar
     * @param title The title of the notification
     * @param body Contents
     * @param pendingIntent Intent that will fire when the user touches the notification
     */
    fun showNotification(title: String?, body: String?, pendingIntent: PendingIntent) {
        //Set notification sound
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        //Create builder for the notification (Compat is just for support)
        val notificationBuilder = NotificationCompat.Builder(this, "GENERAL")
        // The channel id "GENERAL" must equal the id created in createNotificationChannel2, or the
        // notification won't show on Android 8 and above.
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(body)
        notificationBuilder.setAutoCancel(true) //If true, the notification gets deleted after its touched
        notificationBuilder.setSound(defaultSound) //Sets the default notification sound
        notificationBuilder.setContentIntent(pendingIntent) //Sets the pending intent that will fire after the notification gets tapped
        notificationBuilder.setSmallIcon(R.drawable.ic_notif) //Sets the notification icon
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary)) //Sets the notification icon background
        val style = NotificationCompat.BigTextStyle()
        style.bigText(body) //In case the body of the notification is too long, sets this more visible text
        notificationBuilder.setStyle(style) //Sets the notification style using that

        //That will call the notification
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The id is always 0, so each new message replaces the notification still showing instead
        // of stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Both are null when the message has no notification payload, and the notification then
        // shows empty text.
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body
        val id = Build.VERSION.SDK_INT

        // Keys are checked in order, so a message with both "link" and "app" only uses "link".
        if (data.containsKey("link")) { //If the message has the "link" key just open the main activity and send the link
            val link = data["link"]
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("link", link) //Adds the link so it can be opened by the activity
            //Create a pending intent to holds the intent, in this case starting MainActivity and sending the link
            val pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            //Android 8 and above require notification channel for notifications:
            if (id >= Build.VERSION_CODES.O) {
                createNotificationChannel2()
            }

            //Show the notification with that pending intent that will go to the app
            showNotification(title, body, pending)
        }
        else if (data.containsKey("app")) {
            val app = data["app"] //If it has the "app" key, it will just open MainActivity and send the app

            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("app", app) //Adds the app so it can be opened by the activity
            //Create a pending intent to holds the intent, in this case starting MainActivity and sending the app
            val pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            //Android 8 and above require notification channel for notifications:
            if (id >= Build.VERSION_CODES.O) {
                createNotificationChannel2()
            }

            //Show the notification with that pending intent that will go to the app
            showNotification(title, body, pending)
        }
        else if (data.containsKey("newLessons")) { //If the message has the newLessons key, it will send the user to the splash activity
            val intent = Intent(this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Together with NEW_TASK this discards the existing task, so the splash starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("syncNewLessons", true) //Shows that the user got to the SplashActivity by the notification
            val pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            //Android 8 and above require notification channel for notifications:
            if (id >= Build.VERSION_CODES.O) {
                createNotificationChannel2()
            }

            showNotification(title, body, pending)
        } else {
            // With nothing to view, the tap opens the app at its launcher screen.
            val intent = Intent(Intent.ACTION_VIEW, null, this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            val pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

            //Android 8 and above require notification channel for notifications:
            if (id >= Build.VERSION_CODES.O) {
                createNotificationChannel2()
            }

            showNotification(title, body, pending)
        }
    }

    override fun onNewToken(token: String) { //When a new token is generated to use with Firebase Cloud Messaging
        super.onNewToken(token)

        val firestore = FirebaseFirestore.getInstance()

        // The require failure is swallowed, so with no signed-in user the token is not stored and
        // is not retried here.
        runCatching {
            require(CollectionNames.currentUserId() != null) { "Currently there is no user signed in" }
            firestore.document("users/${CollectionNames.currentUserId()}") //Just update the new token on the firestore
                .update("token", token)
        }
    }

    /**
     * NotificationChannel exists only from Android 8, so callers check the version first. Creating
     * an existing channel again only updates its name and description.
     */
    fun createNotificationChannel2() { //Create a notification channel as required by Android 8 and above
        //new NotificationChannel(The id which is defined in the Notification constructor, The name to be shown to the user, The importance)
        val channel = NotificationChannel("GENERAL", "Geral", NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = "Notificações gerais do app"

        //Register the notification channel
        val notificationManager = getSystemService(
            NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
