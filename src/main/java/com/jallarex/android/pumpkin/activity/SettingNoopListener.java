/*
 * Dialog button listener whose click handler does nothing; any closing of the dialog is left to
 * the dialog itself.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class SettingNoopListener implements DialogInterface.OnClickListener {

    SettingNoopListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final SettingActivity activity;
}
