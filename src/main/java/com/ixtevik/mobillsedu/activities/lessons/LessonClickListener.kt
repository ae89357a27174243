/*
 * Forwards each click to the activity's handleClick, ignoring which view was clicked.
 */
package com.ixtevik.mobillsedu.activities.lessons

import android.view.View

class LessonClickListener(private val activity: LessonActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.handleClick()
    }
}
