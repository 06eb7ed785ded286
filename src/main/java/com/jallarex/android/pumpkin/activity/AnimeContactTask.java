/*
 * Queries the backend through MaikeApi with the signed-in account and an animation name. On the UI
 * thread it dismisses the activity's progress dialog, then opens ContactSelectActivity for a
 * result, with type and request code 11113. Codes -3, -2 and 0 open it without an animation; 105
 * also passes the name. Any other code opens nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * 这个类负责调用后台服务，然后打开联系人选择界面
 */
final class AnimeContactTask extends AsyncTask<String,Void,Object>{
	private final AnimeDetailActivity activity;
    
	AnimeContactTask(AnimeDetailActivity activity){
		this.activity = activity;
	}
	@Override
	protected Object doInBackground(String... params) {
		Context context = activity.context;
		// 获得参数
		String animeName = params[0];
		// The account is not passed in by the caller; it is read from AppUtil with the activity's
		// context.
		String account = AppUtil.getAccountName(context);
		// 调用后台服务
		MaikeApi serverApi = MaikeApi.getInstance();
		Integer r = serverApi.getAnimationToMobileList(account, animeName);
		return r;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer r = (Integer) result;
		// 如果有等待框，则取消掉
		if(activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
		}
		switch (r) {
		case -3:
			Intent intent = new Intent(activity.context, ContactSelectActivity.class);
			intent.putExtra("type", 11113);
			activity.startActivityForResult(intent,
					11113);
			break;
		case -2:
			Intent intent1 = new Intent(activity.context, ContactSelectActivity.class);
			intent1.putExtra("type", 11113);
			activity.startActivityForResult(intent1,
					11113);
			break;
		case 0:
			Intent intent2 = new Intent(activity.context, ContactSelectActivity.class);
			intent2.putExtra("type", 11113);
			activity.startActivityForResult(intent2,
					11113);
			break;
		case 105:
			// 带上动画名打开联系人选择界面
			Intent contactIntent = new Intent(activity.context, ContactSelectActivity.class);
			// This extra is read from the static AnimeDetailActivity.animeName, not from the name
			// given to execute, so the screen gets whatever that field holds when the result
			// arrives.
			contactIntent.putExtra("animes", AnimeDetailActivity.animeName);
			contactIntent.putExtra("type", 11113);
			activity.startActivityForResult(contactIntent,
					11113);
			break;
		}
	}
}
