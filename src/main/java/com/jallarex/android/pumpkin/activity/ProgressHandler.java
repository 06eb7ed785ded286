/*
 * Handler on the constructing thread that applies progress messages to the activity's
 * progressDialog. Codes 10010 and 10113 set the bar to deleteProgress or selectedGroupId unless
 * the thread is interrupted. Codes 10009 and 10112 show a delete or service success toast, reload
 * all contacts into the adapter, refresh the UI and cancel the dialog when one exists.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;

final class ProgressHandler extends Handler {
    final ContactsListActivity activity;

    ProgressHandler(ContactsListActivity contactslistactivity)
    {
        super();
        activity = contactslistactivity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 10010: 
            if(!Thread.currentThread().isInterrupted())
                activity.progressDialog.setProgress(activity.deleteProgress);
            break;

        case 10113: 
            if(Thread.currentThread().isInterrupted())
                break;
            activity.progressDialog.setProgress(activity.selectedGroupId);
            break;

        case 10009: 
            if(activity.progressDialog != null)
            {
                Toast.makeText(activity.activityContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                activity.contactAdapter.updateContacts(activity.dataManager.getContacts(), false);
                activity.refreshUi();
                activity.progressDialog.cancel();
            }
            // Thread.interrupted() clears the current thread's interrupted status, so later
            // progress messages are no longer skipped.
            Thread.currentThread();
            Thread.interrupted();
            break;

        case 10112: 
            if(activity.progressDialog != null)
            {
                Toast.makeText(activity.activityContext, R.string.service_success, Toast.LENGTH_SHORT).show();
                activity.contactAdapter.updateContacts(activity.dataManager.getContacts(), false);
                activity.refreshUi();
                activity.progressDialog.cancel();
            }
            break;
        }
        // Every message, handled or not, is also passed to the base Handler.
        super.handleMessage(message);
    }
}
