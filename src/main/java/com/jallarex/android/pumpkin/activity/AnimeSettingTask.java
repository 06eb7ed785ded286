/*
 * Sends a set-animation request through MaikeApi with the signed-in account, an animation name and
 * its UUID on a background thread. On the UI thread it dismisses the activity's progress dialog
 * and shows a toast: success for 1, failure for 0, connection error for -3. Other codes only close
 * the dialog.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * 这个类负责调用后台服务设置动画
 *         
 */
final class AnimeSettingTask extends
		AsyncTask<String, Void, Object> {
	private final AnimeDetailActivity activity;
	AnimeSettingTask(AnimeDetailActivity activity) {
		this.activity = activity;
	}


	@Override
	protected Object doInBackground(String... params) {
		Context context = activity.context;
		// 获得参数
		String animeName = params[0];
		// Callers must pass at least two strings, the name first and the UUID second.
		String animeUuid = params[1];
		String account = AppUtil.getAccountName(context);
		// 调用后台服务
		MaikeApi serverApi = MaikeApi.getInstance();
		Integer r = serverApi.setAnimation(account, animeName, animeUuid);
		return r;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer r = (Integer) result;
		
		// 如果有等待框，则取消掉
		if(activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
		}
		// The dialog was already dismissed above, so an unknown code leaves the screen with no
		// feedback at all.
		switch (r) {
		case 1:
			Toast.makeText(activity.context,
					R.string.setting_animation_success, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(activity.context,
					R.string.setting_animation_failed, Toast.LENGTH_SHORT).show();
			break;
		case -3:
			Toast.makeText(activity.context,
					R.string.connect_error, Toast.LENGTH_SHORT).show();
			break;
		}

		
	}
}
