/*
 * Defines lookup properties for the new-lessons dialog's texts; each searches under the receiving
 * view on every access and is null when not found.
 */
package kotlinx.android.synthetic.main.dialog_new_lessons.view

import android.view.View
import android.widget.TextView
import com.ixtevik.mobillsedu.R

val View.dialogNewLessonsHeadline: TextView? get() = findViewById(R.id.dialogNewLessonsHeadline)
val View.dialogNewLessonsMessage: TextView? get() = findViewById(R.id.dialogNewLessonsMessage)
