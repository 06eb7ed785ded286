/*
 * Sends a new open list for the current account to MaikeApi.setMyOpenList in the background. When
 * the server answers 1, it shows a success toast and replaces the local friend table with the
 * numbers in the activity's selectedContacts. Any other result is ignored.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallarex.android.pumpkin.service.MaikeApi;
import com.jallarex.android.pumpkin.service.dao.ContactDao;
import com.jallarex.android.pumpkin.util.AppUtil;

final class UnbindPhoneTask extends AsyncTask {

    UnbindPhoneTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // Expects one string argument, the open list sent to the server. The local update later
        // reads selectedContacts from the activity, not this argument.
        String args[] = (String[]) params;
        Context context = activity.context;
        String openList = args[0];
        String accountName = AppUtil.getAccountName(context);
        MaikeApi.getInstance();
        return MaikeApi.setMyOpenList(accountName, openList);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The Integer result is unboxed here, so it must not be null.
        switch ((Integer) result) {
            case 1: {
                Toast.makeText(activity.context,
                        com.jallarex.android.pumpkin.R.string.setting_operation_success, Toast.LENGTH_SHORT).show();
                Context context = activity.context;
                String contacts = activity.selectedContacts;
                // replace the stored friend list with the selected numbers
                ContactDao contactDao = new ContactDao(context);
                contactDao.clearFriends();
                // Numbers are separated by '~', so "111~222" inserts two friends. An empty string
                // splits into one empty element and inserts one empty entry.
                String numbers[] = contacts.split("~");
                for (int i = 0; i < numbers.length; i++)
                    contactDao.insertFriend(numbers[i]);

                contactDao.close();
                break;
            }
            default:
                break;
        }
    }

    final SettingActivity activity;
}
