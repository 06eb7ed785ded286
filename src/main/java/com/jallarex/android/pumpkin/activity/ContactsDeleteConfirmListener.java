/*
 * Positive button of the single-delete dialog. It deletes the activity's selectedContact through
 * CollectionUtils.deleteContact with a null third argument, then refreshes the list UI.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.util.CollectionUtils;

final class ContactsDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ContactsListActivity contactsListActivity;

    ContactsDeleteConfirmListener(ContactsListActivity contactslistactivity) {
        contactsListActivity = contactslistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        CollectionUtils.deleteContact(contactsListActivity.selectedContact, contactsListActivity, null);
        contactsListActivity.refreshUi();
    }
}
