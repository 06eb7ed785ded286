/*
 * Uploads the avatar file for activity.accountName through ServiceFacade.uploadFile off the UI
 * thread. Back on the UI thread, it dismisses the activity's avatar progress dialog and shows a
 * toast chosen by the returned code: 2 for success, 0 for failure, 1 for size out. On 2 it also
 * marks the contact as changed.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.util.ServiceFacade;

import java.io.File;

final class AvatarUploadTask extends AsyncTask<Object, Void, Integer> {

	AvatarUploadTask(final CardEditActivity activity) {
		this.activity = activity;
	}

	protected final Integer doInBackground(final Object... args) {
		// Reads <external storage>/Pumpkin/temp/attachement.jpg; nothing is uploaded unless a
		// regular file is there, and then the failure code 0 is reported.
		final File destFile = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append("/Pumpkin/temp/").append("attachement.jpg").toString());
		Integer code = Integer.valueOf(0);
		if (destFile.isFile()) {
			code = Integer.valueOf(ServiceFacade.uploadFile(destFile, activity.accountName));
		}
		return code;
	}

	/**
	 * Each handled branch checks for null and isShowing before calling dismiss, because the dialog
	 * may be missing or already closed.
	 */
	protected final void onPostExecute(final Integer result) {
		super.onPostExecute(result);
		// Any code other than 2, 0 or 1 leaves the progress dialog showing and shows no message.
		if (result.intValue() == 2) {
			if (activity.avatarProgressDialog != null && activity.avatarProgressDialog.isShowing()) {
				activity.avatarProgressDialog.dismiss();
			}
			CardEditActivity.markContactChanged(activity);
			Toast.makeText(activity.context, R.string.avatar_upload_success, Toast.LENGTH_SHORT).show();
		} else if (result.intValue() == 0) {
			if (activity.avatarProgressDialog != null && activity.avatarProgressDialog.isShowing()) {
				activity.avatarProgressDialog.dismiss();
			}
			Toast.makeText(activity.context, R.string.avatar_upload_failed, Toast.LENGTH_SHORT).show();
		} else if (result.intValue() == 1) {
			if (activity.avatarProgressDialog != null && activity.avatarProgressDialog.isShowing()) {
				activity.avatarProgressDialog.dismiss();
			}
			Toast.makeText(activity.context, R.string.avatar_upload_size_out, Toast.LENGTH_SHORT).show();
		}
	}

	final CardEditActivity activity;
}
