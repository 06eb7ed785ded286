/*
 * Handler that dismisses the owning tip's popup on any message; PopupTip posts one after a delay.
 */
package com.jallarex.android.pumpkin.view;

import android.os.Handler;
import android.os.Message;

final class PopupDismissHandler extends Handler {
	final PopupTip owner;
	
	PopupDismissHandler(PopupTip tip) {
		owner = tip;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		owner.popupWindow.dismiss();
	}
}
