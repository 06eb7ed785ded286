/*
 * Implements Android's animation callbacks for a LoginAndRegisterActivity animation with three
 * empty bodies, so attaching it adds no step at start, repeat or end.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.animation.Animation;

/**
 * Listener of the welcome screen's fade-in; the buttons work during and after it, so it does nothing.
 */
final class AnimationEndListener implements Animation.AnimationListener {
	final LoginAndRegisterActivity activity;

	AnimationEndListener(final LoginAndRegisterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Empty, so reaching the end of the animation triggers no follow-up step.
	 */
	public final void onAnimationEnd(final Animation animation) {
	}

	public final void onAnimationRepeat(final Animation animation) {
	}

	public final void onAnimationStart(final Animation animation) {
	}
}
