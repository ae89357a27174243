/*
 * Decides where the user goes once MainActivity starts. With no signed-in user it opens
 * IntroActivity and closes the main screen. Otherwise it tags analytics and crash reports with the
 * user id and starts the lessons update service. It then waits for one snapshot of the user's
 * Firestore document and, from its synchronized field, shows the synced content or moves to
 * SyncDataActivity.
 */
package unnamed

import android.content.Intent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.DocumentSnapshot
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.setup.IntroActivity
import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity
import com.ixtevik.mobillsedu.services.LessonsUpdateCheckService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Class that checks user authentication
 */

class CheckUserCoroutine(val activity:MainActivity) {
    suspend operator fun invoke() {
        val analytics by activity.inject<FirebaseAnalytics>()
        val auth = activity.userAuth
        val user = auth.currentUser

        if (user == null) {
            activity.startActivity(Intent(activity, IntroActivity::class.java))
            activity.finish()
            return
        }
        analytics.setUserId(user.uid)
        analytics.setUserProperty("days_quantity", user.daysQuantity().toString())
        activity.crashlytics.setUserId(user.uid)
        val userDoc = activity.firestore.collection("users").document(user.uid)


        // Suspends until the listener resumes the continuation with a snapshot. Any throw here,
        // including from startService, is recorded and gives null, which ends invoke after the
        // content is shown.
        val data = try {
            activity.startService(Intent(activity.applicationContext, LessonsUpdateCheckService::class.java))
             suspendCancellableCoroutine<DocumentSnapshot> { cont ->
                ContinuationSnapshotListener(cont).let { it.registration = userDoc.addSnapshotListener(it) }
            }
        }catch (e:Throwable){
            activity.crashlytics.recordException(e)
          if(activity.isActivityAlive()){ withContext(Dispatchers.Main){ShowContentCoroutine(this@CheckUserCoroutine).invoke()} 
          }
          null
        
        } ?: return

        // A missing or non-Boolean synchronized field counts as false, so the user is sent to
        // SyncDataActivity.
        val synced = data["synchronized"] as? Boolean ?: false

        if (synced){
            if(activity.isActivityAlive())
                withContext(Dispatchers.Main){ShowSyncedContentCoroutine(this@CheckUserCoroutine).invoke()}
          
        }else{
            // CLEAR_TASK together with NEW_TASK starts the sync screen in a fresh task, which
            // clears the activities already in the task.
            Intent(activity,SyncDataActivity::class.java).run {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(this)
                activity.finish()
            }
        }
    }
}
