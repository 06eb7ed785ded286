package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;

final class CallingShowHandler extends Handler {
	private final CallingShowActivity activity;

	CallingShowHandler(CallingShowActivity callingShowActivity) {
		this.activity = callingShowActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}

		// Only what=1 is handled, and it is passed to callActivityFinish on the handler's thread.
		// Null and other codes are ignored.
		switch (msg.what) {
		case 1:
			CallingShowActivity.callActivityFinish(activity);
			break;
		}
	}
}
