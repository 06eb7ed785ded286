/*
 * Background task that reads the channel.dat asset through the MainTabActivity singleton, logs its
 * contents and always returns 0.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.jallarex.android.pumpkin.util.IoUtils;

final class ChannelSignTask extends AsyncTask {

    ChannelSignTask(MainTabActivity mainTabActivity) {
        activity = mainTabActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
    	String content = IoUtils.readAsset(MainTabActivity.getInstance(), "channel.dat");
        // Appending "" turns a null result into the text "null" for the log.
        Log.d("websiteSign", content+"");
        return 0;
    }

    final MainTabActivity activity;
}
