/*
 * One decoded frame: its full-canvas bitmap, its delay in milliseconds and the link to the next
 * frame.
 */
package com.jallarex.android.pumpkin.view;

import android.graphics.Bitmap;

/***
 * GIF图片信息类
 *
 */
public final class GifFrame {
    public Bitmap bitmap;
    public int delay;
    public GifFrame next = null;

    public GifFrame(Bitmap img, int del) {
        bitmap = img;
        delay = del;
    }
}
