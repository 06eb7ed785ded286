/*
 * Delivers messages to AccountBindActivity on the thread whose looper built this handler; code
 * 1001 logs the message and shows its obj as a short toast, and every other code is dropped.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 *消息处理类
 */
final class AccountBindHandler extends Handler {
    final AccountBindActivity activity;

    AccountBindHandler(AccountBindActivity accountbindactivity) {
        activity = accountbindactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        	case 1001:
        		Log.e("handleMessage", ""+message);
                // obj must be a String here, or the cast throws.
                Toast.makeText(activity, (String)message.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
