/*
 * Dialog button listener for CardEditActivity whose click does nothing beyond the dialog's own
 * dismissal.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class DismissNoOpListener implements DialogInterface.OnClickListener {

	DismissNoOpListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
	}

	final CardEditActivity activity;
}
