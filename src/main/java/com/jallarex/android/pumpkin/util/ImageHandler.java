/*
 * Runs on the looper of the thread that built its ImageDownloadThread. It unpacks each download
 * Message and passes bytes, id, status and index to the owner's callback; messages that arrive
 * while no callback is set are dropped.
 */
package com.jallarex.android.pumpkin.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {

	final ImageDownloadThread owner;

	ImageHandler(ImageDownloadThread imagedownloadthread) {
		super();
		owner = imagedownloadthread;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (owner.callback != null) {
			Bundle bundle = message.getData();
			String id = bundle.getString("id");
			int position = bundle.getInt("index");
			String url = bundle.getString("url");
			String labelOrNumber = bundle.getString("status");
			byte[] bytes = bundle.getByteArray("byte");			
			owner.callback.onImageLoaded(bytes,id,labelOrNumber,position);
		}
	}
}
