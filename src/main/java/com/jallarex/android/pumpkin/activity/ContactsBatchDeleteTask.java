/*
 * Background task for batches of 10 or fewer ids. It removes each contact from the
 * ContactRepository cache and deletes it by id. Then, on the UI thread, it closes the progress
 * dialog, shows a toast with the outcome and, on full success, refills the list from the current
 * group.
 */
package com.jallarex.android.pumpkin.activity;

import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.cache.ContactRepository;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.task.BackgroundTask;
import com.jallarex.android.pumpkin.util.CollectionUtils;

import java.util.List;

final class ContactsBatchDeleteTask extends BackgroundTask {

    final ContactsBatchDeleteListener parent;
    private final int[] ids;

    ContactsBatchDeleteTask(ContactsBatchDeleteListener contactsbatchdeletelistener, int aint[]) {
        parent = contactsbatchdeletelistener;
        ids = aint;
    }

    @Override
    public final Object doInBackground() {
        // resultState 3 keeps ContactsSyncListener from reloading during the delete.
        ContactsListActivity.resultState = 3;
        ContactRepository contactrepository = ContactRepository.getInstance(parent.contactsListActivity.activityContext);
        List list = contactrepository.getContacts();
        int i = 0;
        for (int j = 0; j < ids.length; j++) {
            int id = ids[j];
            // Unlike in the runnable, the cached contact is removed even when the delete that
            // follows fails.
            int index = CollectionUtils.findIndexById(id, list);
            if (index != -1) {
                Contact contact = (Contact) list.get(index);
                contactrepository.removeContact(contact);
            }
            if (contactrepository.deleteContactById(id)) {
                i++;
            }
        }
        // Success needs every delete to succeed. For example, 3 of 4 deleted gives false, which
        // shows only the failure toast and leaves the list unrefreshed.
        return i == ids.length ? Boolean.valueOf(true) : Boolean.valueOf(false);
    }

    @Override
    public final void onPostExecute(Object obj) {
        Boolean success = (Boolean) obj;
        super.onPostExecute(success);
        parent.contactsListActivity.progressDialog.cancel();
        if (success.booleanValue()) {
            Toast.makeText(parent.contactsListActivity.activityContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
            // The adapter is refilled from the data manager's current group, so the deleted rows
            // disappear.
            parent.contactsListActivity.contactAdapter.updateContacts(parent.contactsListActivity.dataManager.getCurrentGroupContacts(), false);
            parent.contactsListActivity.refreshUi();
        } else {
            Toast.makeText(parent.contactsListActivity.activityContext, R.string.delete_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
