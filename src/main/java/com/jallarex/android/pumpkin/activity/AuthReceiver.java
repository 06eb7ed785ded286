/*
 * Writes the token into the activity's own tencentInfo object before saving, so that object keeps
 * the token afterwards. A broadcast without an access_token extra returns at once and changes no
 * binding.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallarex.android.pumpkin.service.dao.AccreditDao;

/**
 * Receives the Tencent sign-in result (broadcast com.tencent.auth.BROWSER) and saves its
 * access_token as the tencent_weibo binding, which QQ Zone shares. Share mode 1 then goes on to
 * the halve list with the pending content; otherwise the icons are refreshed.
 */
final class AuthReceiver extends BroadcastReceiver {

    AuthReceiver(AccountBindActivity accountBindActivity) {
        activity = accountBindActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String accessToken = intent.getStringExtra("access_token");
        if (accessToken == null) {
            return;
        }
        // title holds the token and birthday the platform type. The share tasks read the token
        // back from the title.
        activity.tencentInfo.setTitle(accessToken);
        activity.tencentInfo.setBirthday("tencent_weibo");
        AccreditDao accreditDao = new AccreditDao(activity.context);
        accreditDao.saveAccredit(activity.tencentInfo);
        accreditDao.close();
        // Mode 1 means sign-in was reached on the way to sharing, so the pending halveContent is
        // passed on instead of showing the bind icons.
        if (activity.shareMode == 1) {
            Intent halveIntent = new Intent(activity.context, HalveListActivity.class);
            halveIntent.putExtra("HalveContent", activity.halveContent);
            activity.startActivity(halveIntent);
            // finish removes the bind screen, so Back from the halve list does not return to it.
            activity.finish();
        } else {
            activity.refreshBindState();
        }
    }

    final AccountBindActivity activity;
}
