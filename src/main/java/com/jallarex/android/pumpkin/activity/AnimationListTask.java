/*
 * Calls ServiceFacade.queryDevice on a background thread with the owning activity's context. No
 * onPostExecute is overridden, so the returned object is not handled here.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.jallarex.android.pumpkin.util.ServiceFacade;

/**
 * 这个类负责调用后台服务获得动画列表
 */
final class AnimationListTask extends AsyncTask<Void, Void, Object>{
	private final CallNumberInfoActivity activity;
	AnimationListTask(CallNumberInfoActivity callNumberInfoActivity) {
		this.activity = callNumberInfoActivity;
	}
	@Override
	protected Object doInBackground(Void... params) {
		Context context = activity.context;
		Object r = ServiceFacade.queryDevice(context);
		return r;
	}
}
