package com.jallarex.android.pumpkin.task;

/**
 * Second phase: runs on the creator's looper and only calls onQueued().
 */
final class ImmediateHandler extends DispatchHandler {
	final SerialDispatcher dispatcher;

	ImmediateHandler(SerialDispatcher owner) {
		super(owner);
		dispatcher = owner;
	}

	@Override
	final void dispatch(MessageTask task, int what) {
		task.onQueued();
	}
}
