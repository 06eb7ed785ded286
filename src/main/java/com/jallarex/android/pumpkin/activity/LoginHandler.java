/*
 * Runs on the looper of the thread that created it, so ticks sent from CountdownThread change the
 * button on the UI thread. Any other what value falls to default and is ignored.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles LoginActivity messages on its looper, as RegisterHandler does for registration: 0 closes
 * the progress dialog, 1 carries countdown ticks.
 */
final class LoginHandler extends Handler {

    LoginHandler(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        default:
            break;

        case 0:
            // Skipped when the dialog is gone or the activity is finishing, so a late message does
            // not dismiss the dialog of a closing window.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()
                    && !activity.isFinishing()) {
                activity.progressDialog.dismiss();
            }
            break;

        // A tick of 0 resets the button instead of showing 0.
        case 1:
            if (message.arg1 == 0)
                activity.resetCodeButton();
            else
                activity.getCodeButton
                .setText((new StringBuilder()).append(message.arg1).toString());
            break;
        }
    }

    final LoginActivity activity;
}
