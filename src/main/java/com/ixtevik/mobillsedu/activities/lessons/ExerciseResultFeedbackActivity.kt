/*
 * Shows, for each option of one exercise card, its title, the expected answer as an uppercased
 * label, and a mark for whether the user's answer matched. onCreate validates the lesson and card
 * extras, then gives the card's options to FeedbackAdapter. The button returns RESULT_OK and back
 * returns -100; both call finish, which reverses the opening background fade.
 */
package com.ixtevik.mobillsedu.activities.lessons

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.ixtevik.mobillsedu.R
import unnamed.BaseActivity
import unnamed.ExerciseCard
import unnamed.FeedbackImageAction
import unnamed.Lesson
import unnamed.Option
import androidx.core.content.ContextCompat
import java.util.Locale

class ExerciseResultFeedbackActivity : BaseActivity() {

    companion object

    /**
     * Assigned in onCreate only after the card extra is found; the adapter setup reads it
     * afterwards.
     */
    private lateinit var card: ExerciseCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_exercise_feedback)

        // The lesson is only checked for presence; missing extras end the screen with a toast
        // before any view is wired.
        val lesson = intent.getSerializableExtra("extra_lesson") as Lesson?

        if (lesson == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val exerciseCard: ExerciseCard? = intent.getSerializableExtra("card") as ExerciseCard?

        if (exerciseCard == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
            finish()
            return
        } else {
            card = exerciseCard
        }

        findViewById<AppCompatImageView>(R.id.resultFeedbackBack).setOnClickListener { onBackPressed() }

        findViewById<MaterialButton>(R.id.resultFeedbackButton).setOnClickListener {
            // No data intent is returned; the caller tells this apart from back only by the result
            // code.
            setResult(Activity.RESULT_OK, null)
            finish()
            overridePendingTransition(R.anim.fragment_open_enter, R.anim.fragment_open_exit)
        }

        findViewById<RecyclerView>(R.id.feedbackRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ExerciseResultFeedbackActivity, LinearLayoutManager.VERTICAL, false)
            adapter = FeedbackAdapter(card.options)
        }

        // Opening fade from the surface color to the background color; finish plays it backwards.
        animateBackground(ContextCompat.getColor(this, R.color.colorSurface),
                ContextCompat.getColor(this, R.color.colorBackground))
    }

    /**
     * Interpolates the two ARGB colors over one second, setting each frame's color on the scroll
     * view, which is looked up again on every update.
     */
    private fun animateBackground(startColor: Int, endColor: Int) {
        ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
            duration = 1000L
            addUpdateListener { findViewById<NestedScrollView>(R.id
                    .feedbackScroll).setBackgroundColor(it.animatedValue as Int) }
            start()
        }
    }

    /**
     * The error exits in onCreate also pass here, after setContentView, so the scroll view exists
     * for the fade.
     */
    override fun finish() {
        super.finish()
        animateBackground(ContextCompat.getColor(this, R.color.colorBackground),
                ContextCompat.getColor(this, R.color.colorSurface))
    }

    override fun onBackPressed() {
        // -100 is a custom code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), marking a
        // back exit.
        setResult(-100, null)
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom_exit)
    }

    class FeedbackAdapter(private val dataSet: List<Option>) : RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
            return FeedbackViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_exercise_feedback, parent, false))
        }

        override fun getItemCount() = dataSet.size

        override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
            val item = dataSet[position]
            // The label depends only on the expected answer, uppercased in the default locale
            // before going into answer_format.
            val answer = if (item.answer) {
                holder.answerView.context.getString(R.string.answer_right).uppercase(Locale.getDefault())
            } else holder.answerView.context.getString(R.string.answer_wrong).uppercase(Locale
                    .getDefault())

            holder.titleView.text = item.title
            holder.answerView.text = holder.answerView.context.getString(R.string.answer_format, answer)

            // Code 0 runs on a match and 1 on a mismatch; for example userAnswer true with answer
            // false takes the second branch, running code 1.
            val greenImage = FeedbackImageAction(0, holder)
            val redImage = FeedbackImageAction(1, holder)

            // Matching user answer and expected answer is shown as right, any mismatch as wrong
            if (item.userAnswer && item.answer) {
                greenImage.invoke()
            } else if (item.userAnswer && !item.answer) {
                redImage.invoke()
            } else if (!item.userAnswer && item.answer) {
                redImage.invoke()
            } else {
                greenImage.invoke()
            }
        }

        /**
         * Finds the three row views once per created row, so binding only sets their contents.
         */
        class FeedbackViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val titleView: AppCompatTextView = v.findViewById(R.id.feedbackItemTitle)
            val answerView: AppCompatTextView = v.findViewById(R.id.feedbackItemAnswer)
            val imageView: AppCompatImageView = v.findViewById(R.id.feedbackItemImage)
        }
    }
}
