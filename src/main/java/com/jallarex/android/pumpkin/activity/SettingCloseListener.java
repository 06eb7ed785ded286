/*
 * Dialog button listener for the settings screen that dismisses its dialog without firing the
 * dialog's cancel listener.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class SettingCloseListener implements DialogInterface.OnClickListener {

    SettingCloseListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final SettingActivity activity;
}
