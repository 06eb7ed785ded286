/*
 * On a tap, opens a dialog titled contact_edit_select_photo that lists the media_button string
 * array. The chosen index goes to PhotoPickerDialogListener, where 0 starts the camera and 1 the
 * photo picker.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.view.View;

import com.jallarex.android.pumpkin.R;

final class PhotoPickClickListener implements View.OnClickListener {

	PhotoPickClickListener(final ContactDetialActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		new AlertDialog.Builder(activity.context).setTitle(R.string.contact_edit_select_photo)
				.setItems(activity.getResources().getStringArray(R.array.media_button), new PhotoPickerDialogListener(this))
				.show();
	}

	final ContactDetialActivity activity;
}
