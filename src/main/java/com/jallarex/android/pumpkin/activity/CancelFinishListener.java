/*
 * Dialog button listener that closes the CardEditActivity it holds by calling finish when clicked.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnClickListener {
	final CardEditActivity activity;

	CancelFinishListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
