/*
 * Dialog button listener for the settings screen that dismisses its dialog, without firing a
 * cancel listener.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class SettingDismissListener implements DialogInterface.OnClickListener {

    SettingDismissListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final SettingActivity activity;
}
