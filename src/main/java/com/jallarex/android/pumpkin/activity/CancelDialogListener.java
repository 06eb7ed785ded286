/*
 * Dialog button listener for ContactDetialActivity whose click does nothing beyond the dialog's
 * own dismissal.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	CancelDialogListener(final ContactDetialActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
	}

	final ContactDetialActivity activity;
}
