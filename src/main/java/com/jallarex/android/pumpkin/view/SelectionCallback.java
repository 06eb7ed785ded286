package com.jallarex.android.pumpkin.view;

public interface SelectionCallback {

	/**
	 * Passes whether decoding succeeded together with the frame number, or -1 once decoding ends;
	 * interface methods are implicitly public and abstract.
	 */
	public abstract void onDecodeProgress(boolean success, int frameNumber);

}
