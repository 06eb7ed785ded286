/*
 * Background task that passes the settings context and the first string argument to
 * ServiceFacade.deleteRecord and hands its result to the UI thread.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.util.ServiceFacade;

final class CheckStatusTask extends AsyncTask {

    private CheckStatusTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    /**
     * The byte parameter only gives this package-visible constructor a signature different from
     * the private one, and its value is ignored.
     */
    CheckStatusTask(SettingActivity settingActivity, byte unused) {
        this(settingActivity);
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String args[] = (String[]) params;
        return ServiceFacade.deleteRecord(activity.context, args[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast requires deleteRecord's result to be an Integer.
        Integer code = (Integer) result;
        super.onPostExecute(code);
        code.intValue();
    }

    final SettingActivity activity;
}
