/*
 * Displays frames from a GifDecoder. setGifResource or setGifBytes start a new decoder, which is
 * handed this view and reports back through onDecodeProgress(success, frameNumber). Depending on
 * decodeMode, each report either posts a redraw message through frameHandler or starts an
 * AnimationThread. onDraw paints the current frame offset by padding, and onMeasure sizes the view
 * from the decoder's width and height.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

/**
 * Draws frames supplied by GifDecoder. It passes itself to the decoder, which calls back through
 * onDecodeProgress.
 */
public class GifView extends View implements SelectionCallback {
	/**
	 * Replaced on each setGif call; the previous decoder is recycled before the new one starts.
	 */
	GifDecoder decoder = null;
	Bitmap frame = null;
	
	boolean visible = true;
	/**
	 * Set by advanceFrame and cleared by clearFrameReady; other code reads it through
	 * isFrameReady.
	 */
	boolean frameReady = false;
	
	/**
	 * Sentinel: while drawMode equals it, onDraw paints the bitmap at its natural size, and any
	 * other value scales it into destRect.
	 */
	private static final int GIF_LENGTH = -1;
	private int drawMode = GIF_LENGTH;
	private int frameCount = GIF_LENGTH;

	private Rect destRect = null;

	private AnimationThread decodeThread = null;
	private DisplayMode decodeMode = DisplayMode.SYNC_DECODER;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * postFrame sends an empty message here; onDecodeProgress requests redraws through it rather
	 * than calling invalidate directly.
	 */
	Handler frameHandler = new InvalidateHandler(this);

	private void postFrame() {
		if (frameHandler != null) {
			Message m = frameHandler.obtainMessage();
			frameHandler.sendMessage(m);
		}
	}

	/**
	 * Calls invalidate directly, so it must run on the UI thread, unlike the message route used by
	 * onDecodeProgress.
	 */
	public final void advanceFrame() {
		if (decoder != null) {
			frameReady = true;
			frame = decoder.getFirstFrame();
			invalidate();
		}
	}

	/**
	 * The opened raw stream goes to the new decoder; the old decoder is recycled first so its
	 * frames are released.
	 */
	public final void setGifResource(int id) {
		InputStream is = getResources().openRawResource(id);
		if (decoder != null) {
			decoder.recycle();
			decoder = null;
		}
		decoder = new GifDecoder(is, this);
		decoder.start();
	}

	public final void setGifBytes(byte[] gifByteArray) {
		if (decoder != null) {
			decoder.recycle();
			decoder = null;
		}

		decoder = new GifDecoder(gifByteArray, this);
		decoder.start();
	}

	/**
	 * Reports with success false are dropped silently. A frameNumber of -1 is the value at which
	 * WAIT_FINISH and COVER check getFrameCount.
	 */
	@Override
	public final void onDecodeProgress(boolean success, int frameNumber) {
		// 选中
		if (success == true) {
			if (decoder != null) {
				switch (decodeMode) {
				// 如果等待线程结束后显示
				case WAIT_FINISH:
					if (frameNumber == -1) {
						if (decoder.getFrameCount() > 1) {
							new AnimationThread(this).start();
						} else {
							postFrame();
						}
					}
					break;

				case SYNC_DECODER:
					// Frame 1 is shown at once. Any other frame number except -1 starts the single
					// AnimationThread, and the null check keeps later reports from starting
					// another.
					if (frameNumber == 1) {
						frame = decoder.getFirstFrame();
						postFrame();
					} else if (frameNumber == -1) {
						postFrame();
					} else {
						if (decodeThread == null) {
							decodeThread = new AnimationThread(this);
							decodeThread.start();
						}
					}
					break;

				case COVER:
					// COVER shows frame 1 as a still image and starts animation only at -1, and
					// only for a multi-frame image.
					if (frameNumber == 1) {
						frame = decoder.getFirstFrame();
						postFrame();
					} else if (frameNumber == -1) {
						if (decoder.getFrameCount() > 1) {
							if (decodeThread == null) {
								decodeThread = new AnimationThread(this);
								decodeThread.start();
							}
						} else {
							postFrame();
						}
					}
					break;

				}
				
			} else {
				Log.e("gif", "parse error");
			}
		}

	}

	public final void clearFrameReady() {
		if (frameReady) {
			frameReady = false;
		}
	}

	public final boolean isFrameReady() {
		return frameReady;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The frame thread runs while visible is set.
		visible = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The frame is fetched lazily in case no progress report has supplied one. The canvas
		// save, translate and restore confine the padding offset to this bitmap.
		if (decoder != null) {
			/* 尝试取第一帧 */
			if (frame == null) {
				frame = decoder.getFirstFrame();
			}
			if (frame != null) {
				int saveCount = canvas.getSaveCount();
				canvas.save();

				canvas.translate(getPaddingLeft(), getPaddingTop());

				if (drawMode == GIF_LENGTH) {
					canvas.drawBitmap(frame, 0, 0, null);
				} else {
					canvas.drawBitmap(frame, null, destRect, null);
				}
				canvas.restoreToCount(saveCount);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pleft = getPaddingLeft();
		int pright = getPaddingRight();
		int ptop = getPaddingTop();
		int pbottom = getPaddingBottom();

		int widthSize;
		int heightSize;

		int w;
		int h;

		// Example: a 100×50 decoder with 10 pixels of padding on each side asks for 120×70, which
		// resolveSize then fits to the parent's spec. With no decoder the content counts as 1×1.
		if (decoder == null) {
			w = 1;
			h = 1;
		} else {
			w = decoder.width;
			h = decoder.height;
		}

		w += pleft + pright;
		h += ptop + pbottom;

		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());

		widthSize = resolveSize(w, widthMeasureSpec);
		heightSize = resolveSize(h, heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);

	}

}
