/*
 * Builds the form in doInBackground, where the openid lookup also runs, so two network calls
 * happen in order on the worker thread. A null openid still goes into the map, and the share is
 * attempted anyway.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.net.qq.QQRequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares the text to QZone with the bound Tencent token (title) and its openid. The result goes
 * to SendStatusHandler as platform 4: 1 sent, 0 failed.
 */
final class QzoneShareTask extends AsyncTask {

    QzoneShareTask(HalveListActivity halveListActivity) {
        activity = halveListActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String accessToken = activity.tencentInfo.getTitle();
        Map map = new HashMap();
        map.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
        map.put("access_token", accessToken);
        map.put("openid", QqOpenIdTask.openId(accessToken));
        map.put("title", (String) params[0]);
        try {
            // resultOf maps QQ's ret 0 to 1, and anything else, including a null response, to 0.
            return QqOpenIdTask.resultOf(QQRequestHelper.postRequest(
                    System.getProperty("pumpkin.server", "https://graph.qq.com/") + "share/add_share", map));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // what is 1, arg1 is 4 for this platform, and arg2 is the result.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, 4, ((Integer) result).intValue()));
    }

    final HalveListActivity activity;
}
