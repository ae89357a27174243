package com.ixtevik.mobillsedu.activities.lessons

import android.content.DialogInterface

/**
 * Dialog button handler of the lesson screen; [id] selects the action:
 * 0 finishes the [LessonActivity] given as [target], 1 runs the optional callback given as [target].
 */
class DialogClickListener(private val id: Int,
                          private val target: Any?) : DialogInterface.OnClickListener {
    /**
     * An id other than 0 or 1 throws NullPointerException, and a target of the wrong type fails
     * the cast.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (id) {
            0 -> (target as LessonActivity).finish()
            1 -> (target as (() -> Unit)?)?.invoke()
            else -> throw NullPointerException()
        }
    }
}
