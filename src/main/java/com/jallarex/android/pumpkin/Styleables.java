package com.jallarex.android.pumpkin;

/**
 * Attribute sets of the app's own views, in ascending id order as obtainStyledAttributes needs.
 */
public final class Styleables {
	/** Index 0: paging (boolean); index 1: snapDuration (integer). */
	public static final int[] PUMPKIN_HORIZONTAL_SCROLL_VIEW = R.styleable.PumpkinHorizontalScrollView;

	private Styleables() {
	}
}
