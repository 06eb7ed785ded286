/*
 * Plays the view's GIF on a background thread while the view stays visible and no frame is
 * pending. Each pass takes the decoder's next frame, stores its bitmap on the view, messages
 * frameHandler and sleeps the frame's delay.
 */
package com.jallarex.android.pumpkin.view;

import android.os.Message;
import android.os.SystemClock;

final class AnimationThread extends Thread {
	final GifView view;
	
	AnimationThread(GifView v) {
		view = v;
	}
	
	@Override
	public final void run() {
		if(view.decoder != null) {
			while(view.visible) {
				if(!view.frameReady) {
					GifDecoder decoder = view.decoder;
					GifFrame frame = decoder != null ? decoder.nextFrame() : null;
					if(frame == null) {
						// No frame is decoded yet, so poll again after 10 ms.
						SystemClock.sleep(10);
						continue;
					}
					view.frame = frame.bitmap;
					if(view.frameHandler != null) {
						Message msg = view.frameHandler.obtainMessage();
						view.frameHandler.sendMessage(msg);
						SystemClock.sleep(frame.delay);
					} else {
						// Without a handler nothing would be drawn, so the thread ends.
						break;
					}
				} else {
					SystemClock.sleep(10);
				}
			}
		}
	}
}
