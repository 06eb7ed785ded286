package com.jallarex.android.pumpkin.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.activity.CallNumberInfoActivity;
import com.jallarex.android.pumpkin.activity.UpdateCallNumInfoActivity;
import com.jallarex.android.pumpkin.service.UpdateAPKService;

public final class NotificationHelper {

	/**
	 * send notification
	 * 
	 * @param context
	 * @param msg
	 * @param notificationIndex
	 * @param isOpenFlag
	 */
	public static void showNotification(Context context, String msg, int notificationIndex, String message, int isMaike, boolean isOpenFlag) {
		// 获得NotificationManager 引用
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		// 定义Notification的各种属性
		Notification notification = new Notification();
		// 设置通知在状态栏显示的图标
		notification.icon = R.drawable.icon;
		// 设置在status bar上显示的提示文字
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.tickerText = msg;
		// The notification is removed once the user taps it.
		notification.flags |= notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		// notificationIndex picks the tap target: 1 opens wireless settings, 3 starts
		// UpdateAPKService's download, 4 opens CallNumberInfoActivity, 5 opens UpdateCallNumInfoActivity. Any other
		// value leaves an empty intent. message is the download URL for 3, the phone number for 4,
		// and the update text for 5.
		if (notificationIndex == 1) {
			intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (notificationIndex == 2) {
			intent = new Intent();
		} else if (notificationIndex == 3) {
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, UpdateAPKService.class);
			intent.putExtra("update_msg", 2);
			intent.putExtra("downloadurl", message);
			intent.putExtra("fromactivity", 1);
		} else if (notificationIndex == 4) {
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, CallNumberInfoActivity.class);
			intent.putExtra("from", 3);
			intent.putExtra("isMaike", isMaike);
			intent.putExtra("phonenumber", message);
			intent.putExtra("isOpenFlag", isOpenFlag);
		} else if (notificationIndex == 5) {
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, UpdateCallNumInfoActivity.class);
			intent.putExtra("from", 1);
			intent.putExtra("update_info", message);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras. Together with notification id 0 below, each call replaces the previous
		// notification.
		PendingIntent contentIntent = notificationIndex == 3 ? PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
				: PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置下拉status bar 后所显示的标题以及文字
		notification.setLatestEventInfo(context, "脉客提示", msg, contentIntent);
		// 设定notification的notificationID
		mNotificationManager.notify(0, notification);
	}

	/**
	 * Check if a network is connected
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected(final Context context) {
		// Any exception, like a missing service, is reported as not connected.
		try {
			// get connectivity manager
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return false;
			// get network info
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// get gprs or wifi connection
			if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED)
				return true;
		} catch (Exception e) {
		}
		// return false as default
		return false;
	}

	/**
	 * Show dialog offering to open the wireless settings
	 * 
	 * @param context
	 */
	public static void showNetworkErrorDialog(final Context context) {
		// show dialog when network disconnected
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.network_service_title);
		builder.setMessage(R.string.network_error);
		// The positive button opens wireless settings; cancel only dismisses the dialog.
		builder.setPositiveButton(R.string.network_service_title, new WirelessSettingsListener(context));
		builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());
		// show dialog
		builder.show();
	}
}
