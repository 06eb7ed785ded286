/*
 * Turns every fling into a single step by sending one D-pad key to onKeyDown, so velocity is
 * ignored and at most one item moves per swipe.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CardTemplateGallery extends Gallery {

	public CardTemplateGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.e("x===y",e1.getX()+"==="+e2.getX());
		boolean isRight = e2.getX() > e1.getX();
		// A rightward swipe sends DPAD_LEFT to show the previous item, and a leftward swipe sends
		// DPAD_RIGHT to show the next.
		int nextKeyCode = isRight ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(nextKeyCode, null);
		return true;
		
	}
	
	

}
