/*
 * Text tip shown in a popup at a given position; the popup neither takes focus nor receives
 * touches. The first show installs the layout, and later shows only change the text and position.
 * When built with dismissOnTimeout, each show reschedules dismissal 300 ms later, so repeated
 * shows keep the tip visible.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** 弹出提示信息组件。 */
public final class PopupTip {
	PopupWindow popupWindow;
	boolean dismissOnTimeout;
	Handler handler;

	public PopupTip(Context context, boolean dismissOnTimeout) {
		this.dismissOnTimeout = dismissOnTimeout;
		popupWindow = new PopupWindow(context);
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(false);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(null);

		if(dismissOnTimeout)
			handler = new PopupDismissHandler(this);
	}

	public final void dismiss() {
		popupWindow.dismiss();
	}

	public final void show(String tip, View parentView, View layout, int x, int y) {
		// While the popup is showing, the layout passed in is ignored and the existing content is
		// reused.
		if(!popupWindow.isShowing()) {
			popupWindow.setContentView(layout);
			layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, x, y);
		}

		((TextView)popupWindow.getContentView()).setText(tip);
		popupWindow.update(x, y, -1, -1, true);
		if(dismissOnTimeout) {
			// Removing the pending message first means only the timer from the latest show fires.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 300);
		}
	}

	public final boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}
}
