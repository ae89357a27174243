/*
 * A shared click listener that does nothing, for dialog buttons that need no action of their own.
 */
package com.ixtevik.mobillsedu.activities.lessons;

import android.content.DialogInterface;

public final class EmptyDialogListener implements DialogInterface.OnClickListener {
    public static final EmptyDialogListener instance = new EmptyDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }

}
