package com.jallarex.android.pumpkin.util;

import android.content.DialogInterface;

/**
 * For buttons that only close the dialog, which happens without any handling here.
 */
final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * null on click listener
	 * 
	 * @param dialog
	 * @param whichButton
	 */
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		/* nothing to do. Just close dialog */
	}
}
