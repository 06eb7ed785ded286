/*
 * Runs the status update in an AsyncTask. doInBackground builds a single "status" form field from
 * params[0], posts it through HttpPoster and turns the reply into a code with
 * ContactJsonParser.checkResultCode. onPostExecute passes that code on to the activity's handler.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.http.HttpPoster;
import com.jallarex.android.pumpkin.util.ContactJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the text as a Sina Weibo status, signed with the bound account's token (nickname) and
 * secret (city). The result goes to SendStatusHandler as platform 1: 1 sent, 2 a repeat (400),
 * 0 failed.
 */
final class WeiboShareTask extends AsyncTask {

    WeiboShareTask(HalveListActivity halveListActivity) {
        activity = halveListActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        List list = new ArrayList();
        list.add(new BasicNameValuePair("status", (String) params[0]));
        HttpPoster poster = new HttpPoster(activity.sinaInfo.getNickname(), "YOUR_APP_KEY", "YOUR_APP_SECRET");
        String result = poster.post(activity.sinaInfo.getNickname(), activity.sinaInfo.getCity(),
                System.getProperty("pumpkin.server", "http://api.t.sina.com.cn/") + "statuses/update.json", list);
        return ContactJsonParser.checkResultCode(result);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The message carries what 1, arg1 1 and the result code as arg2.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, 1, ((Integer) result).intValue()));
    }

    final HalveListActivity activity;
}
