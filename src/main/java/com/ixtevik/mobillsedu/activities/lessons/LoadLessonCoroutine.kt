/*
 * Wraps loadLesson with the saved state in a suspend block for launching in a coroutine scope.
 */
package com.ixtevik.mobillsedu.activities.lessons

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope

fun loadLessonCoroutine(activity: LessonActivity, savedInstanceState: Bundle?): suspend CoroutineScope.() -> Unit = {
        activity.loadLesson(savedInstanceState)
}
