/*
 * Dialog button listener that finishes the held CardEditActivity on click, whichever button was
 * pressed.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
	final CardEditActivity activity;

	FinishActivityListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
