/*
 * Clears the account's open list on the server through MaikeApi in the background. When the server
 * answers 1, it shows a success toast and clears the local friend table through ContactDao. Any
 * other result code is ignored without feedback.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.AppUtil;

final class ClearAccountTask extends AsyncTask {

    private ClearAccountTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    /**
     * The byte argument is ignored; it only distinguishes this constructor's signature from the
     * private one.
     */
    ClearAccountTask(SettingActivity settingActivity, byte unused) {
        this(settingActivity);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String accountName = AppUtil.getAccountName(activity.context);
        MaikeApi.getInstance();
        return MaikeApi.clearOpenList(accountName);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        super.onPostExecute(code);
        // Switching on the Integer unboxes it, so a null result would throw here.
        switch (code) {
            case 1: {
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_operation_success, Toast.LENGTH_SHORT).show();
                Context context = activity.context;
                // The local list is cleared only after the server confirms, and the DAO is closed
                // right after use.
                ContactDao contactDao = new ContactDao(context);
                contactDao.clearFriends();
                contactDao.close();
                break;
            }
            default:
                break;
        }
    }

    final SettingActivity activity;
}
