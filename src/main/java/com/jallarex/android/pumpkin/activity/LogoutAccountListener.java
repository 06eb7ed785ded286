/*
 * Confirm handler for the logout dialog. which is ignored, so any button wired to it logs out.
 * When initDatabase returns false, the cached account, the app and the settings screen are all
 * left as they were, and only the dialog closes.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.cache.AccountHolder;
import com.jallarex.android.pumpkin.util.AppUtil;

final class LogoutAccountListener implements DialogInterface.OnClickListener {

    LogoutAccountListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Logout runs only when initDatabase returns true. The in-memory account is cleared before
        // the app exits and this activity finishes.
        if (AppUtil.initDatabase(activity.context)) {
            AccountHolder.account = null;
            SettingActivity.exitApp();
            activity.finish();
        }
    }

    final SettingActivity activity;
}
