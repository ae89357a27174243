/*
 * Shows a finished lesson's title, interest, summary text and image, using the caller's transition
 * names so the image and title can animate in from the previous screen. The button's listener gets
 * this activity and with it the public lesson. The back control uses the normal back behaviour.
 */
package com.ixtevik.mobillsedu.activities.lessons

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixtevik.mobillsedu.R
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.Lesson
import unnamed.LessonSummaryClickListener

/**
 * Summary of a finished lesson (extras extra_lesson, extra_interest_name and the shared-element
 * names extra_image_transition / extra_title_transition); its button opens the lesson again.
 */
class LessonSummaryActivity : BaseActivity() {

    lateinit var lesson: Lesson

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_summary)
        // Throws if the lesson extra is missing or has another type, so callers must always pass
        // one.
        lesson = intent.getSerializableExtra("extra_lesson") as Lesson

        val image = findViewById<ImageView>(R.id.lessonSummaryImage)
        val title = findViewById<TextView>(R.id.lessonSummaryTitle)
        ViewCompat.setTransitionName(image, intent.getStringExtra("extra_image_transition"))
        ViewCompat.setTransitionName(title, intent.getStringExtra("extra_title_transition"))
        title.text = lesson.title
        // The interest extra wins, and the lesson's own interest name is the fallback.
        findViewById<TextView>(R.id.lessonSummaryInterest).text = intent.getStringExtra("extra_interest_name") ?: lesson.interestName
        findViewById<TextView>(R.id.lessonSummaryResume).text = lesson.resume
        if (lesson.image.isNotEmpty()) {
            // The placeholder shows until the image loads. DiskCacheStrategy.ALL keeps both the
            // source and the resized image on disk.
            Glide.with(this).load(lesson.image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(AppUtils.getDrawableCompat(this, R.drawable.imagery_lesson)).into(image)
        }

        findViewById<View>(R.id.lessonSummaryBack).setOnClickListener { onBackPressed() }
        // lesson is set above, before the listener that receives this activity is attached.
        findViewById<TextView>(R.id.lessonSummaryButton).setOnClickListener(LessonSummaryClickListener(this))
    }
}
