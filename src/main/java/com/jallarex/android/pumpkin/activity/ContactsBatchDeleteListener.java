/*
 * Positive button of the batch-delete dialog. It shows a progress dialog, then deletes the
 * selected contact ids either on a plain thread with ContactsBatchDeleteRunnable or through
 * ContactsBatchDeleteTask. Both workers read contactsListActivity and the ids from this listener.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.util.DialogHelper;

final class ContactsBatchDeleteListener implements DialogInterface.OnClickListener {

    final ContactsListActivity contactsListActivity;
    private final int[] selectedIds;
    /**
     * Number of ids to delete; the runnable loops up to it and uses it to detect the last item.
     */
    int count;

    ContactsBatchDeleteListener(ContactsListActivity contactslistactivity, int aint[]) {
        contactsListActivity = contactslistactivity;
        selectedIds = aint;
        count = selectedIds.length;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Large batches run on a thread with a progress bar, small ones as a background task.
        if (selectedIds.length > 10) {
            contactsListActivity.progressDialog = DialogHelper.createProgressDialog(contactsListActivity.getString(R.string.contact_batch_delete), contactsListActivity.activityContext);
            // The bar's maximum is the id count, for example 25 for 25 selected ids.
            contactsListActivity.progressDialog.setMax(count);
            contactsListActivity.progressDialog.setTitle(contactsListActivity.getString(R.string.contact_delete));
            contactsListActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            contactsListActivity.progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the dialog while the thread runs.
            contactsListActivity.progressDialog.setCancelable(false);
            contactsListActivity.progressDialog.show();
            // Cleared before the thread starts, so ContactsSyncListener skips reloading contacts
            // while the deletion runs.
            ContactsListActivity.allowContactLoad = false;
            (new Thread(new ContactsBatchDeleteRunnable(this, selectedIds))).start();
        } else {
            contactsListActivity.progressDialog = DialogHelper.createProgressDialog(contactsListActivity.getString(R.string.contact_batch_delete), contactsListActivity.activityContext);
            contactsListActivity.progressDialog.show();
            (new ContactsBatchDeleteTask(this, selectedIds)).execute(new Object[0]);
        }
    }
}
