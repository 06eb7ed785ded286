/*
 * Handles the result of a third-party login started from the account binding screen. On success it
 * writes the returned access token into the activity's kaixinInfo record and saves that record
 * through AccreditDao. It then moves to the next screen, chosen by the activity's shareMode.
 * Failures go to the activity's refreshHandler as a message, and both cancel callbacks only log.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.connect.sdk.error.AuthError;
import com.connect.sdk.listener.AuthListener;
import com.jallarex.android.pumpkin.service.dao.AccreditDao;

/**
 * 微博登录回调函数
 */
final class AccountBindAuthListener implements AuthListener {
        AccountBindAuthListener(final AccountBindActivity accountbindactivity) {
                activity = accountbindactivity;
        }

        @Override
        public final void onAuthCancelLogin() {
                Log.i("AuthReceiver", "onAuthCancelLogin");
        }

        @Override
        public final void onAuthComplete(final Bundle extras) {
                final String accessToken;
                // 当前用户的token
                accessToken = extras.getString("access_token");
                // The token is kept in the title field and the fixed marker string in the birthday
                // field, and saveAccredit stores both together.
                activity.kaixinInfo.setTitle(accessToken);
                activity.kaixinInfo.setBirthday("kaixin_weibo");
                final AccreditDao accreditdao;
                accreditdao = new AccreditDao(activity.context);
                accreditdao.saveAccredit(activity.kaixinInfo);
                // The DAO is closed right after the single save, so each completed login opens a
                // new one.
                accreditdao.close();
                // With shareMode 1 the flow goes on to HalveListActivity with halveContent and
                // this activity finishes. Any other value starts AccountBindActivity again without
                // finishing the current one.
                if (activity.shareMode == 1) {
                        Intent intent = new Intent(activity.context, HalveListActivity.class);
                        intent.putExtra("HalveContent", activity.halveContent);
                        activity.startActivity(intent);
                        activity.finish();
                        return;
                } else {
                        Intent accountintent = new Intent(activity.context, AccountBindActivity.class);
                        activity.startActivity(accountintent);
                }
        }

        @Override
        public final void onAuthError(final AuthError weiboDialogError) {
                Log.i("AuthReceiver", "onAuthError");
                final Message message = Message.obtain();
                message.obj = weiboDialogError.getErrorMessage();
                // Code 1001 tells refreshHandler that obj holds the error text.
                message.what = 1001;
                activity.refreshHandler.sendMessage(message);
        }

        @Override
        public final void onAuthCancel() {
                Log.i("AuthReceiver", "onAuthCancel");
        }

        final AccountBindActivity activity;
}
