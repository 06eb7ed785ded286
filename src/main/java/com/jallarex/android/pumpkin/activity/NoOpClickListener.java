package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler with an empty body; the click changes no state here.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	final CardEditActivity activity;

	NoOpClickListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
