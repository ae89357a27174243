/*
 * An abstract activity that subclasses extend to get Koin-injected Crashlytics, Analytics and
 * UserDatabaseManager, plus shared UI and Play helpers. onCreate starts an in-app review request
 * in the background, and requestReview later uses its result if one arrived. Until that request
 * succeeds, requestReview only runs the callback. The logging helpers forward event names and
 * built parameter bundles to FirebaseAnalytics. A liveness check guards the dialogs so they are
 * not shown on a finishing activity.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixtevik.mobillsedu.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Base activity with analytics, crash reporting and in-app review helpers.
 */
abstract class BaseActivity : AppCompatActivity() {

    val crashlytics by inject<FirebaseCrashlytics>()
    val analytics by inject<FirebaseAnalytics>()
    val userDatabaseManager by inject<UserDatabaseManager>()
    /**
     * This is lazy because the factory needs the activity as its context; it is first created when
     * onCreate runs.
     */
    private val reviewManager: ReviewManager by lazy { ReviewManagerFactory.create(this) }
    /**
     * This stays null until the request from onCreate succeeds, and it stays null if that request
     * fails.
     */
    private var reviewInfo: ReviewInfo? = null

    /**
     * Shows a dialog about a bad network connection with a try-again button.
     */
    suspend fun showBadNetworkDialog(onTryAgain: () -> Unit) {
        // The activity is checked here and again before show(), because it may start finishing
        // while the switch to the main thread waits.
        if (isActivityAlive()) {
            withContext(Dispatchers.Main) {
                @SuppressLint("InflateParams")
                val view = layoutInflater.inflate(R.layout.dialog_bad_network, null)
                val dialog = MaterialAlertDialogBuilder(this@BaseActivity)
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton(R.string.try_again) { _, _ -> onTryAgain() }
                    .createDialog()
                if (isActivityAlive()) dialog.show()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The request is asynchronous, so calls to requestReview made before it completes see a
        // null reviewInfo.
        val requestTask = reviewManager.requestReviewFlow()
        requestTask.addOnCompleteListener {
            if (it.isSuccessful) {
                reviewInfo = requestTask.result
            }
        }
    }

    /**
     * onFinished runs either at once, when there is no reviewInfo, or after the review flow
     * completes, so callers can always continue from it.
     */
    fun requestReview(onFinished: (() -> Unit)? = null) {
        if (reviewInfo == null) {
            onFinished?.invoke()
        } else {
            reviewManager
                .launchReviewFlow(this, reviewInfo!!)
                .addOnCompleteListener { onFinished?.invoke() }
        }
    }

    fun logEvent(event: String) {
        analytics.logEvent(event, null)
    }

    /**
     * The block configures a fresh ParametersBuilder, and its bundle becomes the event's
     * parameters.
     */
    fun logEvent(event: String, block: ParametersBuilder.() -> Unit) {
        analytics.logEvent(event, ParametersBuilder().apply(block).bundle)
    }

    /**
     * Checks whether the Google Play services is available.
     */
    fun isGooglePlayAvailable(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val result = googleApiAvailability.isGooglePlayServicesAvailable(this)
        // Any result other than SUCCESS returns false, whether or not an error dialog was shown.
        return if (result != ConnectionResult.SUCCESS) {
            // An error dialog is offered only for errors the user can resolve; it is
            // non-cancelable and skipped while the activity is finishing.
            if (googleApiAvailability.isUserResolvableError(result)) {
                googleApiAvailability.getErrorDialog(this, result, 2404)?.apply {
                    setCancelable(false)
                    if (!isFinishing) show()
                }
            }
            false
        } else {
            true
        }
    }

    /**
     * Checks if the activity is alive
     */
    fun isActivityAlive(): Boolean {
        // isDestroyed exists only from JELLY_BEAN_MR1 onward, so older versions check isFinishing
        // alone.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            !isFinishing && !isDestroyed
        } else {
            !isFinishing
        }
    }
}
