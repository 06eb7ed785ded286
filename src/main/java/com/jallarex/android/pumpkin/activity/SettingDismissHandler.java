/*
 * Main-thread handler that, on what 0, dismisses the settings activity's about dialog when it
 * exists and is showing. Every other message code is ignored.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;

final class SettingDismissHandler extends Handler {

    SettingDismissHandler(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (activity.aboutDialog != null && activity.aboutDialog.isShowing())
                    activity.aboutDialog.dismiss();
                break;
        }
    }

    final SettingActivity activity;
}
