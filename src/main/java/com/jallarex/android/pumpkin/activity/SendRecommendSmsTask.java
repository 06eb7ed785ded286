package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;

import java.util.List;

/**
 * The settings screen's twin of SmsSendTask: sends the recommendation SMS to each recipient in the
 * background; args[0] holds the '~'-separated numbers, args[1] the message body.
 */
final class SendRecommendSmsTask extends AsyncTask<String, Void, Integer> {

	SendRecommendSmsTask(final SettingActivity activity) {
		this.activity = activity;
	}

	protected final Integer doInBackground(final String... args) {
		final String message = args[1];
		final String numbers = args[0];
		if (numbers != null && !"".equals(numbers)) {
			final SmsManager sms = SmsManager.getDefault();
			final List<String> parts = sms.divideMessage(message);
			final String[] phones = numbers.split("~");
			for (int i = 0; i < phones.length; i++) {
				for (String text : parts) {
					sms.sendTextMessage(phones[i], null, text, null, null);
				}
			}
		}
		return Integer.valueOf(1);
	}

	protected final void onPostExecute(final Integer arg) {
		if (arg.intValue() == 1) {
			Toast.makeText(activity.context, R.string.setting_send_recommend_sms_over, 0).show();
		}
	}

	private final SettingActivity activity;
}
