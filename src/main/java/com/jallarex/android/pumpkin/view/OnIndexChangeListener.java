/*
 * Callback that receives the new index each time it changes.
 */
package com.jallarex.android.pumpkin.view;

public interface OnIndexChangeListener {
	public void onIndexChanged(int index);
}
