/*
 * Removes the incoming number from the account's open list through MaikeApi on a background
 * thread. On the UI thread, it deletes the local friend record when the server returns 1. It shows
 * a connection-error toast for -3 and a back-end-error toast for -1; other codes do nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * 这个类负责调用后台服务删除好友，成功后删除本地记录
 */
final class DeleteFriendTask extends AsyncTask<Void, Void, Object> {
	private final CallNumberInfoActivity activity;

	DeleteFriendTask(CallNumberInfoActivity callNumberInfoActivity) {
		this.activity = callNumberInfoActivity;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Context context = activity.context;
		String account = AppUtil.getAccountName(context);
		activity.getApplicationContext();
		// The friend removed is the number shown by the activity, read at the time the task runs.
		String friend = activity.phoneNumber;
		Integer r = MaikeApi.getInstance().removeFromMyOpenList(account, friend);
		return r;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer r = (Integer) result;

		switch (r) {
		// Local data is changed only after the server reports success, so a failed request leaves
		// the local friend record in place.
		case 1:
			Context context = activity.context;
			String targetNumber = activity.phoneNumber;
			ContactDao contactDao = new ContactDao(context);
			contactDao.deleteFriend(targetNumber);
			// The DAO is opened and closed around this single delete rather than kept between
			// runs.
			contactDao.close();
			
			Log.e("CallNumberInfoActivity", "删除好友成功");
			
			break;
		case -3:
			Toast.makeText(activity.context, R.string.connect_error, Toast.LENGTH_SHORT).show();
			break;
		case -1:
			Toast.makeText(activity.context, R.string.back_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
