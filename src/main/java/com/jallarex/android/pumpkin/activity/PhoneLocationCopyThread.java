/*
 * run only calls SplashActivity.copyPhoneLocationData, so that method runs on this thread and must
 * not touch views.
 */
package com.jallarex.android.pumpkin.activity;

/**
 * Copies the number-location data out of the assets away from the UI thread.
 */
final class PhoneLocationCopyThread extends Thread {
	final SplashActivity activity;

	PhoneLocationCopyThread(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.copyPhoneLocationData();
	}
}
