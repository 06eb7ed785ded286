/*
 * Dialog button listener for CardActivity that opens ContactSelectActivity for a result when its
 * EditText holds text; with empty text the click does nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

final class CardInviteClickListener implements DialogInterface.OnClickListener {
	
	private final EditText input;
	
	CardInviteClickListener(final CardActivity cardactivity, EditText editText){
		activity = cardactivity;
		this.input = editText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (input.getText().toString() == null || input.getText().toString().length() == 0) {
		}else {
			Intent intent = new Intent(activity.context, ContactSelectActivity.class);
			// 11112 is sent both as the type extra and as the request code, so CardActivity's
			// result callback receives that same code.
			intent.putExtra("type", 11112);
			activity.startActivityForResult(intent, 11112);
		}
	}

	final CardActivity activity;
	
}
