package com.jallarex.android.pumpkin.util;

import android.content.DialogInterface;

/**
 * Cancel button: the dialog dismisses itself, so nothing else is needed.
 */
final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * on cancel click listener
	 * 
	 * @param dialog
	 * @param whichButton
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		/* nothing to do when cancel */
	}
}
