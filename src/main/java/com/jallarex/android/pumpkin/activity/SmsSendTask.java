/*
 * Sends a text message to one or more phone numbers in the background with SmsManager, then shows
 * a toast. args[0] holds the numbers joined by '~' and args[1] the message. Each number receives
 * every part that divideMessage produced.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;

import java.util.List;

final class SmsSendTask extends AsyncTask<String, Void, Integer> {

	private SmsSendTask(final Context context) {
		this.context = context;
	}

	SmsSendTask(final Context context, final byte unused) {
		this(context);
	}

	protected final Integer doInBackground(final String... args) {
		final String message = args[1];
		final String numbers = args[0];
		if (numbers != null && !"".equals(numbers)) {
			final SmsManager sms = SmsManager.getDefault();
			final List<String> parts = sms.divideMessage(message);
			// several recipients are separated by '~'
			final String[] phones = numbers.split("~");
			for (int i = 0; i < phones.length; i++) {
				for (String text : parts) {
					sms.sendTextMessage(phones[i], null, text, null, null);
				}
			}
		}
		// The result is 1 even when the number string is null or empty and nothing was sent, so
		// the toast shows in that case too.
		return Integer.valueOf(1);
	}

	protected final void onPostExecute(final Integer arg) {
		if (arg.intValue() == 1) {
			Toast.makeText(context, R.string.setting_send_recommend_sms_over, Toast.LENGTH_SHORT).show();
		}
	}

	private final Context context;
}
