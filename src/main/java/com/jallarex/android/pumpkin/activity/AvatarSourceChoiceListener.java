/*
 * Acts on the choice in CardEditActivity's avatar source dialog. Item 0 starts a ContactImporter
 * and keeps it in contactImporter. Item 1 launches the photo pick intent with
 * REQUEST_MEDIA_RESULT, so the result comes back to that activity.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallarex.android.pumpkin.contact.ContactImporter;
import com.jallarex.android.pumpkin.util.CollectionUtils;

final class AvatarSourceChoiceListener implements DialogInterface.OnClickListener {

	AvatarSourceChoiceListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// This runs before the switch, so any choice marks uploads as allowed, even an index other
		// than 0 or 1.
		CardEditActivity.markUploadAllowed(activity);
		switch (which) {
		case 0:
			activity.contactImporter = new ContactImporter(activity.context);
			activity.contactImporter.start();
			break;
		case 1:
			final Intent chooseIntent = CollectionUtils.createPickPhotoIntent();
			((Activity) activity.context).startActivityForResult(chooseIntent, CardEditActivity.REQUEST_MEDIA_RESULT);
			break;
		}
	}

	final CardEditActivity activity;
}
