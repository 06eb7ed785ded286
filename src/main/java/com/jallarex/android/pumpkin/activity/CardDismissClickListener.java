/*
 * Dialog button listener that only dismisses the dialog it is attached to; the stored CardActivity
 * is not read on click.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class CardDismissClickListener implements DialogInterface.OnClickListener {
	
	CardDismissClickListener(final CardActivity cardactivity){
		activity = cardactivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final CardActivity activity;

}
