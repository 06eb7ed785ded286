package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.util.VersionReporter;

/**
 * UpdateCheckTask for the update prompt: reports this app's version to UpdateAPKService off the
 * main thread.
 */
final class UpdateCheckTask2 extends AsyncTask<Void, Void, Object> {
	private final UpdateCallNumInfoActivity activity;

	UpdateCheckTask2(UpdateCallNumInfoActivity updateCallNumInfoActivity, byte unused) {
		this.activity = updateCallNumInfoActivity;
	}

	@Override
	protected Object doInBackground(Void... params) {
		VersionReporter.reportVersion(activity.context);
		return null;
	}
}
