/*
 * Dialog button listener that turns the show-notification setting on. It reads the AppSettings
 * from MainTabActivity's data manager, sets the flag, writes the object back through setSettings
 * and then dismisses the dialog.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.model.AppSettings;

final class SettingEnableListener implements DialogInterface.OnClickListener {

    SettingEnableListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainTabActivity.getInstance();
        AppSettings appSettings = MainTabActivity
                .getDataManager().getSettings();
        appSettings.setShowNotification(true);
        MainTabActivity.getInstance();
        MainTabActivity.getDataManager().setSettings(appSettings);
        dialog.dismiss();
    }

    final SettingActivity activity;
}
