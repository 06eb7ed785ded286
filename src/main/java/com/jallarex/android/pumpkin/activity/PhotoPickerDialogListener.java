/*
 * Carries out the photo source chosen in ContactDetialActivity's dialog. Item 0 starts the camera
 * with an output file under photoDirectory and request code 3022. Item 1 starts the pick intent
 * from CollectionUtils with request code 3021. If no app can handle the intent, a long toast is
 * shown instead.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.util.CollectionUtils;

import java.io.File;

final class PhotoPickerDialogListener implements DialogInterface.OnClickListener {
	PhotoPickerDialogListener(final PhotoPickClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case 0:
			try {
				// mkdirs creates photoDirectory when it is missing, so photo.jpg can be written
				// there. cameraFile keeps that path for use after the camera returns.
				ContactDetialActivity.photoDirectory.mkdirs();
				parent.activity.cameraFile = new File(ContactDetialActivity.photoDirectory, "photo.jpg");
				File photoFile = parent.activity.cameraFile;
				Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				photoIntent.putExtra("output", Uri.fromFile(photoFile));
				parent.activity.nameEdit.clearFocus();
				parent.activity.startActivityForResult(photoIntent, 3022);
				break;
			} catch (ActivityNotFoundException e) {
				Toast.makeText(parent.activity.context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			try {
				Intent chooseIntent = CollectionUtils.createPickPhotoIntent();
				parent.activity.startActivityForResult(chooseIntent, 3021);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(parent.activity.context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	final PhotoPickClickListener parent;
}
