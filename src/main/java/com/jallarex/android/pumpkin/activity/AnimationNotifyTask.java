/*
 * Queries the account state through ServiceFacade on a background thread. Back on the UI thread,
 * it logs the code and starts an AnimationListTask when the code is 103; any other code does
 * nothing further.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jallarex.android.pumpkin.util.ServiceFacade;

/**
 * 查询服务器端状态，有新动画时获取动画列表
 */
final class AnimationNotifyTask extends AsyncTask<Object, Void, Object> {
	private final CallNumberInfoActivity activity;
	AnimationNotifyTask(CallNumberInfoActivity callNumberInfoActivity) {
		this.activity = callNumberInfoActivity;
	}
	@Override
	protected Object doInBackground(Object... params) {
		Context context = activity.context;
		Integer r = ServiceFacade.queryAccountState(context);
		return r;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer r = (Integer) result;
		super.onPostExecute(r);
		Log.i("GetAnimationNotifyList", r+"");
		switch (r) {
		//动画
		case 103:
			// A new task is built each time because an AsyncTask instance can be executed only
			// once.
			new AnimationListTask(activity).execute(new Void[0]);
			break;
		}

	}
}
