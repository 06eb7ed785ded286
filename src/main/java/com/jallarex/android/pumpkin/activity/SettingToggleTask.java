/*
 * onoff is stored by doInBackground and read by onPostExecute, so the UI follows the value that
 * was sent, not the row's state at the time. Only code 1 changes the row and the settings; -1 and
 * every other code only toast. The processing dialog is closed first in all cases.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.model.AppSettings;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * Opens ("on") or closes ("off") my card to others on the server. On success the open-toggle row
 * and the stored showNotification setting follow, so the open-cards row is offered only while
 * the card is open.
 */
final class SettingToggleTask extends AsyncTask<String, Void, Integer> {

    SettingToggleTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    protected final Integer doInBackground(String... args) {
        // args[0] is "on" or "off"; args[1] ("0" or "1") goes with it and is not sent.
        onoff = args[0];
        String accountName = AppUtil.getAccountName(activity.context);
        MaikeApi.getInstance();
        return MaikeApi.doSwitchOpen(accountName, onoff);
    }

    @Override
    protected final void onPostExecute(Integer code) {
        if (activity.processingDialog != null && activity.processingDialog.isShowing())
            activity.processingDialog.dismiss();
        switch (code.intValue()) {
            case 1:
                // Example: onoff "off" gives open false, so the row is deselected and
                // showNotification becomes false.
                boolean open = "on".equals(onoff);
                activity.toggleView.setSelected(open);
                // Reads the whole settings object, changes one flag and writes the object back
                // through the data manager, so the other settings carry over unchanged.
                AppSettings appSettings = MainTabActivity.getDataManager().getSettings();
                appSettings.setShowNotification(open);
                MainTabActivity.getDataManager().setSettings(appSettings);
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_operation_success, Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.back_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.connect_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    final SettingActivity activity;
    private String onoff;
}
