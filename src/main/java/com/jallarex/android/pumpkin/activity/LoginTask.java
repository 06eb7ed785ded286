/*
 * execute passes the phone and password. doInBackground calls MaikeApi.login on a worker thread,
 * and onPostExecute acts on the outcome on the UI thread. The progress dialog is closed through
 * the activity's handler with message 0, not directly. Success caches and saves the account,
 * inserts default call shows, and finishes with result code -4 and the extra login 1.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.cache.AccountHolder;
import com.jallarex.android.pumpkin.model.Account;
import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.PropertyDao;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * Submits a login and maps the Integer result: 1 success, 0 wrong phone or password, -1 or -2
 * failed, -3 connection error. Every code closes the progress dialog.
 */
final class LoginTask extends AsyncTask {

    LoginTask(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // execute(phone, password)
        MaikeApi.getInstance();
        return MaikeApi.login((String) params[0], (String) params[1]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        super.onPostExecute(code);
        // Goes through the handler, so LoginHandler's finishing check also applies to this
        // dismissal.
        activity.handler.obtainMessage(0).sendToTarget();
        if (code.intValue() == -2 || code.intValue() == -1) {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else if (code.intValue() == -3) {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.connect_error, Toast.LENGTH_SHORT).show();
        } else if (code.intValue() == 0) {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.login_pwd_error, Toast.LENGTH_SHORT).show();
        } else if (code.intValue() == 1) {
            // Stored as registration stores it: type is the phone, id the password.
            Account account = new Account();
            // Uses activity.password and activity.phone, not params, so the activity must still
            // hold the values that were submitted.
            account.setAccountId(activity.password);
            account.setAccountType(activity.phone);
            AccountHolder.account = account;
            PropertyDao propertyDao = new PropertyDao(activity.context);
            propertyDao.saveProperty("account",
                    AppUtil.serialize(AccountHolder.account));
            propertyDao.close();
            AppUtil.insertDefaultCallShows(activity.context);
            Intent intent = new Intent();
            intent.putExtra("login", 1);
            // -4 is the result code the caller receives along with the login extra. A code none of
            // the branches match leaves the screen open with no toast.
            activity.setResult(-4, intent);
            activity.finish();
        }
    }

    final LoginActivity activity;
}
