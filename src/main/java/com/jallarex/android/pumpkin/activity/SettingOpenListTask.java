/*
 * The account name is read on the worker thread and passed to getOpenList. onPostExecute closes
 * the processing dialog, then opens ContactSelectActivity for a result, or toasts a back error for
 * -1 and a connection error for anything else.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.util.AppUtil;

/**
 * Online branch of the open-cards row: fetches my open list from the server and opens the picker
 * (type 11111) with those numbers preselected, as the offline branch does with the friends table.
 */
final class SettingOpenListTask extends AsyncTask {

    SettingOpenListTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        String accountName = AppUtil.getAccountName(activity.context);
        MaikeApi.getInstance();
        return MaikeApi.getOpenList(accountName);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Dismissed before any branch, so no outcome leaves the dialog up.
        if (activity.processingDialog != null && activity.processingDialog.isShowing())
            activity.processingDialog.dismiss();
        // 101: getOpenList left the "~"-joined list in SettingActivity.currentTitle. 0: the list
        // is empty. Anything else is a failure and the picker stays closed.
        int code = ((Integer) result).intValue();
        if (code == 101 || code == 0) {
            Intent intent = new Intent(activity.context, ContactSelectActivity.class);
            // Example: code 101 with currentTitle "a~b" passes "a~b"; code 0 passes "" whatever
            // currentTitle holds.
            intent.putExtra("openList", code == 101 ? SettingActivity.currentTitle : "");
            intent.putExtra("type", 11111);
            // The request code equals the type extra, so the answer from the picker comes back
            // under 11111.
            activity.startActivityForResult(intent, 11111);
        } else if (code == -1) {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.back_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.context,
                    com.jallarex.android.pumpkin.R.string.connect_error, Toast.LENGTH_SHORT).show();
        }
    }

    final SettingActivity activity;
}
