/*
 * Dialog button listener for the settings screen that cancels its dialog, so any cancel listener
 * on that dialog also runs.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class SettingCancelListener implements DialogInterface.OnClickListener {

    SettingCancelListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final SettingActivity activity;
}
