package com.jallarex.android.pumpkin.task;

public final class SerialDispatcher {

	DispatchHandler handler;

	DispatchHandler immediateHandler;

	private final Object lock = new Object();

	/**
	 * Blocks until LooperThread has set handler, so post() never finds it null.
	 */
	public SerialDispatcher() {
		// The no-argument Handler binds to the calling thread's looper, which must already exist.
		// onQueued() therefore runs on that thread.
		immediateHandler = new ImmediateHandler(this);
		new LooperThread(this).start();
		synchronized (this) {
			if (handler == null)
				try {
					wait();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Queue this task on the worker looper, dropping pending messages with
	 * the same what.
	 */
	public final void post(MessageTask task, int what) {
		synchronized (lock) {
			// Drops pending tasks with the same what, so only the newest one of that code runs.
			handler.removeMessages(what);
		}
		synchronized (lock) {
			handler.enqueue(task, what);
		}
	}

}
