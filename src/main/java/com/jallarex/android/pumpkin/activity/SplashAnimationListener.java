/*
 * All the work runs in onAnimationEnd on the UI thread; the start and repeat callbacks are empty.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * Runs when the splash delay ends: puts the shortcut on the home screen, copies the
 * number-location data when it is missing, then opens the main tabs for a stored account or the
 * welcome screen (request 257) for a new user.
 */
final class SplashAnimationListener implements Animation.AnimationListener {
	final SplashActivity activity;

	SplashAnimationListener(final SplashActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationEnd(final Animation animation) {
		SplashActivity.createShortcut(activity);
		SplashActivity.copyPhoneLocationIfMissing(activity);
		Intent i = new Intent();
		if (AppUtil.getAccountName(activity) != null) {
			i.setClass(activity, MainTabActivity.class);
			// This listener does not finish the splash, so it stays in the back stack under the
			// tabs.
			activity.startActivity(i);
		} else {
			i.setClass(activity, LoginAndRegisterActivity.class);
			// Started for a result, so SplashActivity receives request code 257 back when the
			// welcome screen closes.
			activity.startActivityForResult(i, 257);
		}
	}

	public final void onAnimationRepeat(final Animation animation) {
	}

	public final void onAnimationStart(final Animation animation) {
	}
}
