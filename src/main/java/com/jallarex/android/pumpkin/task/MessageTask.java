package com.jallarex.android.pumpkin.task;

/**
 * Unit of work for SerialDispatcher. QueuedHandler calls run() directly on the worker looper;
 * start() is not used for it.
 */
public class MessageTask extends Thread {
	@Override
	public void run() {
	}

	/*
	 * Called on the dispatcher's creating thread after run() has finished.
	 */
	public void onQueued() {
	}
}
