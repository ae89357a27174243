/*
 * Shows how many answers were hits out of the card's option count and offers a review of the
 * answers. The result is set in onCreate before any view is wired, so back, continue or the review
 * screen all return it. The review screen receives this screen's extras unchanged.
 */
package com.ixtevik.mobillsedu.activities.lessons

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixtevik.mobillsedu.R
import unnamed.BaseActivity
import unnamed.ExerciseCard

/**
 * Score of a finished exercise (extras hit_count, card, extra_lesson), leading to the review of the
 * answers. Every way out returns the card with RESULT_OK; ExerciseActivity passes it on to the lesson.
 */
class ExerciseResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_exercise_result)
        // Throws if the card extra is missing or is not an ExerciseCard.
        val card = intent.getSerializableExtra("card") as ExerciseCard
        setResult(Activity.RESULT_OK, Intent().putExtra("card", card))
        findViewById<TextView>(R.id.exerciseResultScore).text =
            getString(R.string.exercise_result_score, intent.getIntExtra("hit_count", 0), card.options.size)
        findViewById<View>(R.id.exerciseResultAnswers).setOnClickListener {
            // Request 102 is the one onActivityResult checks for. Any other result of the review
            // leaves this screen open.
            startActivityForResult(Intent(this, ExerciseResultFeedbackActivity::class.java).putExtras(intent), 102)
        }
        findViewById<View>(R.id.exerciseResultContinue).setOnClickListener { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The review's continue (RESULT_OK) goes on with the lesson; its back (-100) returns here.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) finish()
    }
}
