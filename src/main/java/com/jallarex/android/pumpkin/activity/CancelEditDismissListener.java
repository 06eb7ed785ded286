/*
 * Negative button of the cancel-edit confirmation. Its click does nothing, so the dialog only
 * closes and the activity stays open.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class CancelEditDismissListener implements android.content.DialogInterface.OnClickListener {
    CancelEditDismissListener(final CancelEditDialogListener canceleditdialoglistener) {
        outer = canceleditdialoglistener;
    }

	public void onClick(final DialogInterface dialogInterface, final int which) {
		
	}

    final CancelEditDialogListener outer;

}
