/*
 * Last stage of a SerialDispatcher post: it calls the task's onQueued on the thread that built the
 * dispatcher.
 */
package com.jallarex.android.pumpkin.task;

final class ImmediateHandler extends DispatchHandler {
	ImmediateHandler(SerialDispatcher owner) {
		super(owner);
	}

	@Override
	final void dispatch(MessageTask task, int what) {
		task.onQueued();
	}
}
