/*
 * Sync completion callback that reloads contacts only when allowContactLoad is true and
 * resultState is -1, first clearing contactsLoaded and the data manager. Batch deletes set
 * resultState to 3, which skips the reload.
 */
package com.jallarex.android.pumpkin.activity;

import com.jallarex.android.pumpkin.cache.ContactsListener;

final class ContactsSyncListener implements ContactsListener {

    final ContactsListActivity contactsListActivity;

    ContactsSyncListener(ContactsListActivity contactslistactivity) {
        contactsListActivity = contactslistactivity;
    }

    @Override
    public final void onComplete() {
        if (ContactsListActivity.allowContactLoad) {
            if (ContactsListActivity.resultState == -1) {
                ContactsListActivity.contactsLoaded = false;
                contactsListActivity.dataManager.clear();
                contactsListActivity.loadContacts();
            }
        }
    }
}
