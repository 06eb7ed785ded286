/*
 * Closes ContactDetialActivity on confirm. When the static actionType is 1, it first changes it to
 * 2 and sets needsRefresh.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	ExitConfirmListener(final ContactDetialActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		if (ContactDetialActivity.actionType == 1) {
			ContactDetialActivity.actionType = 2;
			ContactDetialActivity.needsRefresh = true;
		}
		activity.finish();
	}

	final ContactDetialActivity activity;
}
