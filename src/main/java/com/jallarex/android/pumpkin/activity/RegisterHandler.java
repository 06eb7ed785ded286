/*
 * Main-thread handler for the register screen. What 0 closes the progress dialog, what 1 updates
 * the verification-code button from a countdown tick, and other codes are ignored.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler {

    RegisterHandler(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        default:
            break;

        case 0:
            // The dialog is dismissed only while it is showing and the activity is not finishing.
            if (activity.progressDialog.isShowing()
                    && activity != null && !activity.isFinishing()) {
                activity.progressDialog.dismiss();
            }
            break;

        // Fed by RegisterCountdownThread. A tick of 7 shows "7" on the button, while the tick of 0
        // calls resetCountdown instead.
        case 1:
            // arg1 holds the remaining seconds of the verification code countdown
            if (message.arg1 == 0)
                activity.resetCountdown();
            else
                activity.getVercodeButton
                .setText((new StringBuilder()).append(message.arg1).toString());
            break;
        }
    }

    final RegisterActivity activity;
}
