package com.jallarex.android.pumpkin.view;

public interface SelectionCallback {

	/**
	 * Passes a checked state together with a count; interface methods are implicitly public and
	 * abstract.
	 */
	public abstract void onSelected(boolean isChecked, int notifyCount);

}
