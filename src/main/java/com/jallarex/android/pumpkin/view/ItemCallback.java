/*
 * A single no-argument refresh callback for implementers to react to.
 */
package com.jallarex.android.pumpkin.view;

public interface ItemCallback {
	public void onRefresh();
}
