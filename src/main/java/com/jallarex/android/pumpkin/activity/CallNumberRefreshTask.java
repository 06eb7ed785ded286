/*
 * Timer task that posts what=2 with arg1=1 to the activity's handler. The close and any
 * notification then happen on the handler's thread, not the timer thread.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时发送消息，关闭来电显示界面
 */
final class CallNumberRefreshTask extends TimerTask {
	private final CallNumberInfoActivity activity;

	CallNumberRefreshTask(CallNumberInfoActivity callNumberInfoActivity) {
		this.activity = callNumberInfoActivity;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		msg.what = 2;
		msg.arg1 = 1;
		activity.handler.sendMessage(msg);
	}
}
