/*
 * Calls run() directly on the looper thread, then hands the task and its what to the owner's
 * immediateHandler.
 */
package com.jallarex.android.pumpkin.task;

final class QueuedHandler extends DispatchHandler {
	QueuedHandler(SerialDispatcher owner) {
		super(owner);
	}

	@Override
	final void dispatch(MessageTask task, int what) {
		task.run();
		owner.immediateHandler.enqueue(task, what);
	}
}
