/*
 * Positive button of the cancel-edit dialog. It changes the shared static actionType from 1 to 2,
 * leaves any other value alone, and then closes the detail activity through the dialog listener's
 * reference.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class CancelEditConfirmListener implements android.content.DialogInterface.OnClickListener {
	
	CancelEditConfirmListener(final CancelEditDialogListener canceleditdialoglistener) {
        outer = canceleditdialoglistener;
    }

	public void onClick(final DialogInterface dialogInterface, final int which) {
		 if (ContactDetialActivity.actionType == 1) {
	            ContactDetialActivity.actionType = 2;
	        }
		 outer.activity.finish();
	}

    final CancelEditDialogListener outer;

}
