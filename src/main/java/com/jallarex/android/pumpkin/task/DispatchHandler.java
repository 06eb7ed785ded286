/*
 * Base for handlers that carry a MessageTask in message.obj, with message.what as its key. enqueue
 * posts to this handler's Looper, and handleMessage unpacks the message and calls the subclass's
 * dispatch.
 */
package com.jallarex.android.pumpkin.task;

import android.os.Handler;
import android.os.Message;

abstract class DispatchHandler extends Handler {
	final SerialDispatcher owner;

	DispatchHandler(SerialDispatcher owner) {
		this.owner = owner;
	}

	abstract void dispatch(MessageTask task, int what);

	public final void enqueue(MessageTask task, int what) {
		sendMessage(obtainMessage(what, task));
	}

	@Override
	public final void handleMessage(Message message) {
		MessageTask task = (MessageTask) message.obj;
		// Exceptions from dispatch are printed and swallowed, so the looper keeps running.
		try {
			dispatch(task, message.what);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
