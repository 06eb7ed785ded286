/*
 * Works in three steps. onPreExecute reads the trimmed signature on the UI thread. doInBackground
 * sends it through MaikeApi with the stored account name and secret. onPostExecute then sends
 * message 0 to the activity's handler, whatever the result was.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * Uploads the signature in the edit box for the stored account. Its result only closes the
 * progress dialog (SendStatusHandler closes it on any message).
 */
final class UploadSignTask extends AsyncTask {

    UploadSignTask(HalveListActivity halveListActivity) {
        activity = halveListActivity;
    }

    @Override
    protected final void onPreExecute() {
        // The text is read here rather than in doInBackground because the edit box may only be
        // touched on the UI thread.
        signature = activity.contentEdit.getText().toString().trim();
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        Context context = activity.context;
        String mobile = AppUtil.getAccountName(context);
        String password = AppUtil.getAccountSecret(context);
        MaikeApi.getInstance();
        return MaikeApi.setMySignature(mobile, password, signature);
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.handler.sendEmptyMessage(0);
    }

    private String signature;
    final HalveListActivity activity;
}
