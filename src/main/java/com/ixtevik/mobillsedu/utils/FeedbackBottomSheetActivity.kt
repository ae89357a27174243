/*
 * Shows a rating window docked to the bottom of the screen. Sending stores feedback counters in
 * the app preferences and hands the rating back to the caller as the activity result.
 */
package com.ixtevik.mobillsedu.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.models.Feedback
import unnamed.AppPreferences

/**
 * A sheet at the bottom of the screen where the user rates the tools from 1 to 5 and sends; the
 * rate returns as RESULT_OK with the extra "feedback".
 */
class FeedbackBottomSheetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features must be set before the content is created.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_bottom_sheet)
        // Full width, content height and bottom gravity make the window look like a sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        val rating = findViewById<RatingBar>(R.id.feedbackRating)
        val send = findViewById<MaterialButton>(R.id.feedbackSend)
        // Send follows the stars: it is enabled at one star or more and disabled if the rating
        // drops back to zero.
        rating.setOnRatingBarChangeListener { _, value, _ -> send.isEnabled = value >= 1 }
        send.setOnClickListener {
            // toInt truncates the rating, so a half-step rating of 3.5 is sent as 3.
            val rate = rating.rating.toInt()
            // The calculators' "new calculation" listeners read these to decide when to ask again:
            // never after a 5, and after more recalculations for each lower rate.
            AppPreferences(this).run {
                putBoolean("feedback_send", true)
                if (rate == 5) {
                    putBoolean("positive_feedback_sent", true)
                } else {
                    incrementCount("negative_feedback_count")
                    // Each non-5 rate adds one to the negative count and restarts the
                    // recalculation counter at 0.
                    putInt("negative_feedback_calculate_again_count", 0)
                }
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("feedback", Feedback(rate)))
            finish()
        }
    }
}
