/*
 * Another empty dialog button listener; a press has no effect beyond the dialog closing, and the
 * stored activity is never read here.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class ContactsDialogNoOpListener implements DialogInterface.OnClickListener {

    final ContactsListActivity contactsListActivity;

    ContactsDialogNoOpListener(ContactsListActivity contactslistactivity) {
        contactsListActivity = contactslistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
