/*
 * Background task that passes its first argument, a String, to ServiceFacade.deleteRecord off the
 * UI thread and then logs the Integer result on the UI thread.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.jallarex.android.pumpkin.util.ServiceFacade;

final class RecommendTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		final String typeNames = (String) params[0];
		return ServiceFacade.deleteRecord(activity.context, typeNames);
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer delResult = (Integer) result;
		super.onPostExecute(delResult);
		Log.i("发送推荐结果", ""+delResult);
		delResult.intValue();
	}

	final CardActivity activity;

	private RecommendTask(CardActivity cardactivity) {
		super();
		activity = cardactivity;
	}

	/**
	 * The byte argument is ignored; this is the constructor other classes can call, since the
	 * one-argument form is private.
	 */
	RecommendTask(CardActivity cardactivity, byte byte0) {
		this(cardactivity);
	}

}
