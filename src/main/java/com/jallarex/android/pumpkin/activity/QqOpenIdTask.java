/*
 * openId and resultOf are static and are also used by QzoneShareTask. doInBackground fetches the
 * openid and posts in one pass. If the openid lookup fails, the post is still made with null as
 * the openid.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.net.qq.QQPoster;
import com.jallarex.android.pumpkin.net.qq.QQRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks QQ for the openid of the bound Tencent token (title), then posts the text to Tencent Weibo
 * through QQPoster. The result goes to SendStatusHandler as platform 2: 1 sent, 0 failed.
 */
final class QqOpenIdTask extends AsyncTask {

    QqOpenIdTask(HalveListActivity halveListActivity) {
        activity = halveListActivity;
    }

    /** The openid QQ gives for a token; its answer is "callback( {...} );". Null on failure. */
    static String openId(String accessToken) {
        Map map = new HashMap();
        map.put("access_token", accessToken);
        try {
            String response = QQRequestHelper.postRequest(
                    System.getProperty("pumpkin.server", "https://graph.qq.com/") + "oauth2.0/me", map);
            // Cuts from the first { to the last } to strip the callback wrapper. Example:
            // callback( {"openid":"x"} ); keeps {"openid":"x"}. With no braces, substring throws,
            // and the catch turns that into null.
            return new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1))
                    .getString("openid");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 1 when QQ answered ret 0, else 0. */
    static int resultOf(String response) {
        try {
            // A missing ret, a body that is not JSON, or a null response all reach the catch and
            // give 0.
            return new JSONObject(response).getInt("ret") == 0 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String accessToken = activity.tencentInfo.getTitle();
        return resultOf(new QQPoster().publishStatus(accessToken, openId(accessToken), (String) params[0]));
    }

    @Override
    protected final void onPostExecute(Object result) {
        // what is 1, arg1 is 2 for this platform, and arg2 is the 0 or 1 result.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, 2, ((Integer) result).intValue()));
    }

    final HalveListActivity activity;
}
