/*
 * Handler that redraws the owning view on any message, so the animation thread can trigger
 * invalidate() on this handler's thread.
 */
package com.jallarex.android.pumpkin.view;

import android.os.Handler;
import android.os.Message;

final class InvalidateHandler extends Handler {
	final GifView view;
	
	InvalidateHandler(GifView v) {
		view = v;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		view.invalidate();
	}
}
