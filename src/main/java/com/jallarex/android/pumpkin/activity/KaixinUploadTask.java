/*
 * doInBackground posts a form with the token and params[0] and reduces Kaixin's JSON answer to 0
 * or 1. onPostExecute then sends that result to the activity's handler on the UI thread. The
 * pumpkin.server system property, when set, replaces the base address.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the text as a Kaixin record with the bound Kaixin token (title). The result goes to
 * SendStatusHandler as platform 3: 1 when Kaixin answers a record id, else 0.
 */
final class KaixinUploadTask extends AsyncTask {

    KaixinUploadTask(HalveListActivity halveListActivity) {
        activity = halveListActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        Map map = new HashMap();
        map.put("access_token", activity.kaixinInfo.getTitle());
        map.put("content", (String) params[0]);
        try {
            String response = HttpUtil.postForm(
                    System.getProperty("pumpkin.server", "https://api.kaixin001.com/") + "records/add.json", map);
            // isNull is true both when rid is absent and when it is JSON null, so either counts as
            // failure.
            return new JSONObject(response).isNull("rid") ? 0 : 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // obtainMessage(1, 3, r) puts 1 in what, platform 3 in arg1 and the result in arg2.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, 3, ((Integer) result).intValue()));
    }

    final HalveListActivity activity;
}
