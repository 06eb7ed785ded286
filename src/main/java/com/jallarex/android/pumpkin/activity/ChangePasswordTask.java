/*
 * Runs the password change off the UI thread. doInBackground sends the account name and the old
 * and new passwords to MaikeApi, and keeps the new password in a field. onPostExecute then maps
 * the integer result code to a toast and, on code 1, rewrites the persisted account. Callers pass
 * exactly two strings, old password then new password.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.cache.AccountHolder;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * Sends a password change for the current account and toasts the server result. On success the
 * stored account carries the new password from then on.
 */
final class ChangePasswordTask extends AsyncTask{

    ChangePasswordTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The varargs array arrives typed as Object[]. It must actually be a String[], as
        // ChangePasswordClickListener passes, or the cast throws.
        String args[] = (String[]) params;
        Context context = activity.context;
        String oldPassword = args[0];
        // Kept in a field because onPostExecute runs later on the UI thread and needs it to update
        // the stored account.
        newPassword = args[1];
        String accountName = AppUtil.getAccountName(context);
        MaikeApi.getInstance();
        return MaikeApi.changePassword(accountName, oldPassword, newPassword);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result must be a non-null Integer. Codes other than 1, -3, -1 and 0 fall through
        // without any toast.
        switch (((Integer) result).intValue()) {
            case 1:
                AppUtil.getAccountName(activity.context);
                // Without a cached account nothing is saved, but the success toast still shows.
                if (AccountHolder.account != null) {
                    // The account's id field holds the password, the same way RegisterSubmitTask
                    // builds the account. It is then serialized again and saved under "account" so
                    // the stored copy matches the one in memory.
                    AccountHolder.account.setAccountId(newPassword);
                    PropertyDao propertyDao = new PropertyDao(activity.context);
                    propertyDao.saveProperty("account", AppUtil.serialize(AccountHolder.account));
                    propertyDao.close();
                }
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_change_psw_success, Toast.LENGTH_SHORT).show();
                break;
            case -3:
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.connect_error, Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.back_error, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_old_psw_wrong, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    final SettingActivity activity;
    private String newPassword;
}
