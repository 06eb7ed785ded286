/*
 * Shows per-service send results on a HalveListActivity. Each message first dismisses a showing
 * progress dialog. A message with what 1 picks a result label by arg1 (1 sinaResult, 2 qqResult, 3
 * kaixinResult, 4 qzoneResult) and sets its text by arg2: 1 gives send_success and 0 gives
 * send_failed. arg2 = 2 gives resend, but only for arg1 1.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;

import com.jallarex.android.pumpkin.R;

final class SendStatusHandler extends Handler {
    final HalveListActivity activity;

    SendStatusHandler(HalveListActivity halvelistactivity)
    {
        super();
        activity = halvelistactivity;
    }

    public final void handleMessage(Message message)
    {
        // The dialog is dismissed for every message, including ones whose what or arg values
        // change no label.
        if(activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        switch(message.what)
        {
        case 1:
            // Example: arg1 = 2 with arg2 = 2 matches no case, so qqResult keeps its current text.
            if(message.arg1 == 1)
            {
                if(message.arg2 == 1)
                {
                    activity.sinaResult.setText(R.string.send_success);
                    return;
                }
                if(message.arg2 == 0)
                {
                    activity.sinaResult.setText(R.string.send_failed);
                    return;
                }
                if(message.arg2 == 2)
                {
                    activity.sinaResult.setText(R.string.resend);
                    return;
                }
            } else
            if(message.arg1 == 2)
            {
                if(message.arg2 == 1)
                {
                    activity.qqResult.setText(R.string.send_success);
                    return;
                }
                if(message.arg2 == 0)
                {
                    activity.qqResult.setText(R.string.send_failed);
                    return;
                }
            } else
            if(message.arg1 == 3)
            {
                if(message.arg2 == 1)
                {
                    activity.kaixinResult.setText(R.string.send_success);
                    return;
                }
                if(message.arg2 == 0)
                {
                    activity.kaixinResult.setText(R.string.send_failed);
                    return;
                }
            } else
            if(message.arg1 == 4)
            {
                if(message.arg2 == 1)
                {
                    activity.qzoneResult.setText(R.string.send_success);
                    return;
                }
                if(message.arg2 == 0)
                {
                    activity.qzoneResult.setText(R.string.send_failed);
                    return;
                }
            }
            break;

        // Any what other than 1 only dismisses the progress dialog.
        default:
            break;
        }
    }
}
