/*
 * Requests a verification code for the activity's phone number in the background and reports the
 * Boolean outcome as a toast.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.service.MaikeApi;

final class RegisterSendCodeTask extends AsyncTask {

    RegisterSendCodeTask(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        MaikeApi.getInstance();
        return MaikeApi.requestVerCode(activity.phone);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result must be a non-null Boolean, or the cast or the unboxing fails.
        Boolean sent = (Boolean) result;
        super.onPostExecute(sent);
        if (sent.booleanValue())
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.security_code_send_sucessed, Toast.LENGTH_SHORT)
            .show();
        else {
            // On failure the activity's countdown is reset before the failure toast. On success
            // the countdown keeps running.
            activity.resetCountdown();
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.security_code_send_failed, Toast.LENGTH_SHORT)
            .show();
        }
    }

    final RegisterActivity activity;
}
