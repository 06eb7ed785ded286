/*
 * Dialog button listener that shows the processing dialog if it exists and is not already visible,
 * then starts a SettingToggleTask with the arguments "off" and "1".
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class SettingResendListener implements DialogInterface.OnClickListener {

    SettingResendListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The task starts even when processingDialog is null.
        if (activity.processingDialog != null
                && !activity.processingDialog.isShowing())
            activity.processingDialog.show();
        (new SettingToggleTask(activity))
        .execute(new String[] {
                "off", "1"
        });
    }

    final SettingActivity activity;
}
