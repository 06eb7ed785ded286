/*
 * Looks up the phone number passed as the first execute argument through
 * ServiceFacade.queryByNumber on a background thread. Back on the UI thread, it turns the integer
 * result into a toast. The context and maikeType it uses are read from the owning
 * CallNumberInfoActivity.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.util.ServiceFacade;

/**
 * 这个类负责加好友的动作
 */
final class AddFriendTask extends AsyncTask<String, Void, Object> {
	private final CallNumberInfoActivity activity;

	AddFriendTask(CallNumberInfoActivity callNumberInfoActivity) {
		this.activity = callNumberInfoActivity;
	}

	@Override
	protected Object doInBackground(String... params) {
		// Only the first argument is read, so execute must be given at least one string.
		String phoneNumber = params[0];
		Integer r = ServiceFacade.queryByNumber(activity.context, phoneNumber);
		return r;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is always the Integer returned by doInBackground, so this cast matches it.
		Integer r = (Integer) result;
		super.onPostExecute(r);
		// A success toast is shown only when maikeType is 3. 0, -3 and -1 always show an error
		// toast. Other codes are silent.
		switch (r) {
		case 1:
			if (activity.maikeType == 3) {
				Toast.makeText(activity.context, R.string.add_friend_success, Toast.LENGTH_SHORT).show();
			}
			break;
		case 0:
			Toast.makeText(activity.context, R.string.add_friend_failed, Toast.LENGTH_SHORT).show();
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
