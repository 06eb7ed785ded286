/*
 * Saves the edited card. In the background it fills activity.profile through collectProfile; when
 * the network is up, it may upload the profile's raw data as a file and then sends the profile
 * through MaikeApi saveUserInfo. On the UI thread it stores the serialized profile, dismisses the
 * save dialog and shows a toast for the code.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.util.ServiceFacade;

import java.io.File;

final class SaveCardTask extends AsyncTask<Object, Void, Integer> {

	private SaveCardTask(final CardEditActivity activity) {
		this.activity = activity;
	}

	SaveCardTask(final CardEditActivity activity, final byte unused) {
		this(activity);
	}

	protected final Integer doInBackground(final Object... args) {
		CardEditActivity.collectProfile(activity);
		// -4 is both the start value and the value kept when isNetworkConnected is false, so
		// saveUserInfo is never called offline.
		Integer code = Integer.valueOf(-4);
		if (!NotificationHelper.isNetworkConnected(activity.context)) {
			code = Integer.valueOf(-4);
		} else {
			// The raw data upload runs only when uploadAllowed is set and contactChanged is not.
			// Its result is ignored, so only saveUserInfo decides the code.
			if (!activity.contactChanged && activity.uploadAllowed) {
				final File destFile = AppUtil.saveToFile(activity.profile.getRawData());
				ServiceFacade.uploadFile(destFile, activity.accountName);
			}
			code = Integer.valueOf(MaikeApi.getInstance().saveUserInfo(activity.profile));
		}
		return code;
	}

	protected final void onPostExecute(final Integer code) {
		super.onPostExecute(code);
		final PropertyDao propertyDao = new PropertyDao(activity.context);
		// The profile is written to PropertyDao before the code is checked, so the local copy is
		// kept even when the save failed or there was no network.
		propertyDao.saveProperty("profile", AppUtil.serialize(activity.profile));
		propertyDao.close();
		if (code.intValue() == -4) {
			NotificationHelper.showNetworkErrorDialog(activity.context);
			if (activity.saveProgressDialog != null && activity.saveProgressDialog.isShowing()) {
				activity.saveProgressDialog.dismiss();
			}
		} else if (code.intValue() == -3) {
			if (activity.saveProgressDialog != null && activity.saveProgressDialog.isShowing()) {
				activity.saveProgressDialog.dismiss();
			}
			Toast.makeText(activity.context, R.string.connect_error, Toast.LENGTH_SHORT).show();
		} else if (code.intValue() == -1) {
			if (activity.saveProgressDialog != null && activity.saveProgressDialog.isShowing()) {
				activity.saveProgressDialog.dismiss();
			}
			Toast.makeText(activity.context, R.string.back_error, Toast.LENGTH_SHORT).show();
		} else if (code.intValue() == 1) {
			if (activity.saveProgressDialog != null && activity.saveProgressDialog.isShowing()) {
				activity.saveProgressDialog.dismiss();
			}
			Toast.makeText(activity.context, R.string.card_save_success, Toast.LENGTH_SHORT).show();
		} else if (code.intValue() == 0) {
			if (activity.saveProgressDialog != null && activity.saveProgressDialog.isShowing()) {
				activity.saveProgressDialog.dismiss();
			}
			Toast.makeText(activity.context, R.string.card_save_failed, Toast.LENGTH_SHORT).show();
		}
		// With -4 the activity stays open behind the network error dialog. Every other code
		// finishes it with result -22, including codes that show no toast.
		if (code.intValue() != -4) {
			activity.setResult(-22);
			activity.finish();
		}
	}

	final CardEditActivity activity;
}
