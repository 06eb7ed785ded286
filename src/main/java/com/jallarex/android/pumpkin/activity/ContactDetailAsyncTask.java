/*
 * Looks up contact details by phone number on a background thread.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.util.ServiceFacade;

/**
 * 联系人详细卡片异步查询
 * 
 */
final class ContactDetailAsyncTask extends AsyncTask {
    ContactDetailAsyncTask(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    protected final Object doInBackground(final Object... params) {
        // Only the first parameter is used: it is the number passed to execute, and the result of
        // queryByNumber is what the task returns.
        final String numbers[] = (String[]) params;
        return ServiceFacade.queryByNumber(activity.context, numbers[0]);
    }

    final ContactDetialActivity activity;
}
