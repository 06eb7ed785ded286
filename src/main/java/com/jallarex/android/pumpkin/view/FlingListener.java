/*
 * Gesture listener that turns a fast horizontal fling on the scroll view into a one-page move: a
 * right swipe goes to currentPage - 1 and a left swipe to currentPage + 1.
 */
package com.jallarex.android.pumpkin.view;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/***
 * 左右滑动监听类
 * 
 *
 */
final class FlingListener extends GestureDetector.SimpleOnGestureListener {
	final PumpkinHorizontalScrollView view;

	FlingListener(PumpkinHorizontalScrollView scroll) {
		view = scroll;
	}

	/**
	 * 水平滑动速度足够大时切换到上一页或下一页。
	 */
	@Override
	public final boolean onFling(MotionEvent event1, final MotionEvent event2, final float velocityX,
			final float velocityY) {
		try {
			boolean flag = false;
			// A fling at or below snapDuration in speed is not consumed, so other handlers can
			// still act on it.
			if (Math.abs(velocityX) > view.snapDuration) {
				if (velocityX > 0) // Swiped right
					view.scrollToPage(view.currentPage - 1);
				else
					// Swiped left
					view.scrollToPage(view.currentPage + 1);
				flag = true;
			}
			return flag;
		} catch (Exception e) {
			// An exception, for example from scrollToPage, is logged and the fling is reported as
			// not handled.
			Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
		}
		return false;
	}
}
