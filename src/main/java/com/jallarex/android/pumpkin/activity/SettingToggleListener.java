/*
 * Dialog button listener that applies an on/off choice fixed at construction. It marks the toggle
 * view selected or not from the flag and stores the same value as the auto-sync setting through
 * MainTabActivity's data manager.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.view.View;

import com.jallarex.android.pumpkin.model.AppSettings;

final class SettingToggleListener implements DialogInterface.OnClickListener {

    SettingToggleListener(SettingActivity settingActivity, View view, boolean flag) {
        activity = settingActivity;
        toggleView = view;
        checked = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The view's selected state and the saved setting always receive the same value.
        toggleView.setSelected(checked);
        MainTabActivity.getInstance();
        AppSettings appSettings = MainTabActivity.getDataManager().getSettings();
        appSettings.setAutoSync(checked);
        MainTabActivity.getInstance();
        MainTabActivity.getDataManager().setSettings(appSettings);
    }

    final SettingActivity activity;
    private final View toggleView;
    private final boolean checked;
}
