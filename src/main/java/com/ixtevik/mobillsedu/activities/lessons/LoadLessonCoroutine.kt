package com.ixtevik.mobillsedu.activities.lessons

import android.os.Bundle
import unnamed.q55

/**
 * Only builds the block; the lesson loads when the coroutine runs it.
 */
fun loadLessonCoroutine(activity: LessonActivity, savedInstanceState: Bundle?): suspend q55.() -> Unit = {
        activity.loadLesson(savedInstanceState)
}
