/*
 * Callbacks for an index being selected and for the selection being released.
 */
package com.jallarex.android.pumpkin.view;

public interface PageChangeListener {
	
	public void onLetterSelected(int index);
	
	public void onLetterReleased();
		
}
