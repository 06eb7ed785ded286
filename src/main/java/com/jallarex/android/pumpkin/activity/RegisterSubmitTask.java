/*
 * Submits the three registration strings to MaikeApi.register in the background and maps the
 * integer answer on the UI thread. Every handled code shows a toast and sends what 0 to the
 * activity's handler, which in RegisterHandler closes the progress dialog. Code 2 also creates and
 * persists the account, then finishes the activity with a result.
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

final class RegisterSubmitTask extends AsyncTask {


    RegisterSubmitTask(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String args[] = (String[]) params;
        MaikeApi.getInstance();
        return MaikeApi.register(args[0], args[1], args[2]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;
        super.onPostExecute(code);
        // Codes -2 and -1 both show the failure toast, 1 shows that the phone exists, 0 a wrong
        // verification code and 2 success. Any other value sends nothing, so the progress dialog
        // stays open.
        if (code.intValue() == -2 || code.intValue() == -1) {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.register_failed, Toast.LENGTH_SHORT).show();
            activity.handler.obtainMessage(0).sendToTarget();
        } else if (code.intValue() == 1) {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.phone_exist, Toast.LENGTH_SHORT).show();
            activity.handler.obtainMessage(0).sendToTarget();
        } else if (code.intValue() == 0) {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.vercode_error, Toast.LENGTH_SHORT).show();
            activity.handler.obtainMessage(0).sendToTarget();
        } else if (code.intValue() == 2) {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.register_success, Toast.LENGTH_SHORT).show();
            activity.handler.obtainMessage(0).sendToTarget();
            // The password goes into the account id and the phone into the account type.
            // ChangePasswordTask later overwrites that same id field when the password changes.
            Account account = new Account();
            account.setAccountId(activity.password);
            account.setAccountType(activity.phone);
            AccountHolder.account = account;
            // The account is saved serialized under "account" so the stored copy matches
            // AccountHolder.
            PropertyDao propertyDao = new PropertyDao(activity.context);
            propertyDao.saveProperty("account",
                    AppUtil.serialize(AccountHolder.account));
            propertyDao.close();
            AppUtil.insertDefaultCallShows(activity.context);
            Intent intent = new Intent();
            intent.putExtra("register", 1);
            // Result code -4 with the extra register=1 is what the launching activity receives
            // when registration completed.
            activity.setResult(-4, intent);
            activity.finish();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    final RegisterActivity activity;
}
