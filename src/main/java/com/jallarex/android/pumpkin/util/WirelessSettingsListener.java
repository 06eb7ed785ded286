package com.jallarex.android.pumpkin.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Positive button of the network error dialog.
 */
final class WirelessSettingsListener implements
		android.content.DialogInterface.OnClickListener {
	/** An immutable finalized reference to the Context. */
	private final Context context;

	/**
	 * Initialize and create the wireless settings listener.
	 * 
	 * @param context
	 */
	WirelessSettingsListener(final Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		final Intent intent = new Intent(
				Settings.ACTION_WIRELESS_SETTINGS);
		// The intent has no FLAG_ACTIVITY_NEW_TASK, so context must be an Activity.
		context.startActivity(intent);
	}
}
