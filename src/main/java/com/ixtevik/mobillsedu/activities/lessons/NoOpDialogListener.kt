/*
 * Dialog button handler that ignores both the click and which button was pressed.
 */
package com.ixtevik.mobillsedu.activities.lessons

import android.content.DialogInterface

object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
