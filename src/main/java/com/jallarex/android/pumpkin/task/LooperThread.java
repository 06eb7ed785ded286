/*
 * Worker thread for a SerialDispatcher: it prepares a Looper, creates the QueuedHandler on it,
 * wakes the waiting constructor and then loops indefinitely.
 */
package com.jallarex.android.pumpkin.task;

import android.os.Looper;

final class LooperThread extends Thread {
	final SerialDispatcher owner;

	LooperThread(SerialDispatcher owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Looper.prepare();
		synchronized (owner) {
			owner.handler = new QueuedHandler(owner);
			owner.notifyAll();
		}
		Looper.loop();
	}
}
