/*
 * doInBackground keeps the new number in a field before calling the server, and onPostExecute
 * reads that field on the UI thread, so both run on the same task instance in that order. The
 * result code picks one of four toasts. Only code 1 changes the stored account.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.cache.AccountHolder;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * Moves the account to a new phone number on the server and toasts the result. On success the
 * stored account carries the new number from then on.
 */
final class ChangePhoneNumTask extends AsyncTask {

    private ChangePhoneNumTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one so that
     * other classes can create the task.
     */
    ChangePhoneNumTask(SettingActivity settingActivity, byte unused) {
        this(settingActivity);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // args is {phone, password, newPhone}, as split by SettingPhoneHandler.
        String args[] = (String[]) params;
        // Kept in a field because the return value carries only the code, and onPostExecute needs
        // the number for the account.
        newPhone = args[2];
        MaikeApi.getInstance();
        return MaikeApi.changeMobileNum(args[0], args[1], args[2]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A dialog that was never created or is already closed is skipped.
        if (activity.processingDialog != null && activity.processingDialog.isShowing())
            activity.processingDialog.dismiss();
        // 1 success, 0 wrong password or the new number is taken, -1 back_error, others a
        // connection error.
        switch (((Integer) result).intValue()) {
            case 1:
                AppUtil.getAccountName(activity.context);
                // With no cached account nothing is saved, yet the success toast still shows.
                if (AccountHolder.account != null) {
                    // The phone number lives in accountType, as in LoginTask, which stores the
                    // phone there.
                    AccountHolder.account.setAccountType(newPhone);
                    PropertyDao propertyDao = new PropertyDao(activity.context);
                    // The whole account is serialized again and overwrites the earlier value saved
                    // under the "account" key.
                    propertyDao.saveProperty("account", AppUtil.serialize(AccountHolder.account));
                    propertyDao.close();
                }
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_operation_success, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_old_psw_wrong, Toast.LENGTH_SHORT).show();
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
    private String newPhone;
}
