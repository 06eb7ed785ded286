/*
 * Checks for a newer app version off the main thread and reports to UpdateAPKService through its
 * handler. doInBackground sets the server address and calls checkVersion with client type "1", and
 * onPostExecute turns the returned code into a message.
 */
package com.jallarex.android.pumpkin.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.jallarex.android.pumpkin.util.PreferenceUtil;

final class UpdateCheckTask extends AsyncTask {
	UpdateCheckTask(UpdateAPKService service) {
		super();
		updateAPKService = service;
	}

	@Override
	protected final Object doInBackground(Object args[]) {
		String currentVersion = ((String[]) args)[0];
		Log.i("checkUpdate", "开始查找更新信息");	
		Context context = updateAPKService.getApplicationContext();
		// 初始化服务器地址
		MaikeApi.getInstance();
		return Integer.valueOf(MaikeApi.checkVersion(context,"1", currentVersion));
	}

	@Override
	protected final void onPostExecute(Object result) {
		String updateInfo;
		Message message;
		int code = ((Integer) result).intValue();
			// Only 0 (up to date, what 5) and 104 (update info, what 1) send a message; timeouts
			// and other codes send nothing.
			switch (code) {
				default :
							break;			
				case 0:
					message = new Message();
					message.arg1 = 1;
					message.obj = "\t目前已是最新版本";
					message.what = 5;
					updateAPKService.handler.sendMessage(message);						
					break;
				case 104:
					updateInfo = PreferenceUtil.getPreference(updateAPKService.getApplicationContext(), "updateinfo");
					message = new Message();
					message.obj = updateInfo;
					message.what = 1;
					updateAPKService.handler.sendMessage(message);
					break;
			}
	}

	final UpdateAPKService updateAPKService;
}
