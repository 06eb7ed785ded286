/*
 * Main-thread handler that takes what-1 messages whose obj is a comma-joined string of three
 * values. It shows the processing dialog and starts ChangePhoneNumTask with the three parts.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;

final class SettingPhoneHandler extends Handler {

    SettingPhoneHandler(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // obj carries "phone,password,newPhone"
                String parts[] = message.obj.toString().split(",");
                activity.processingDialog.show();
                (new ChangePhoneNumTask(activity, (byte) 0))
                .execute(new String[] {
                        parts[0], parts[1], parts[2]
                });
                break;
        }
    }

    final SettingActivity activity;
}
