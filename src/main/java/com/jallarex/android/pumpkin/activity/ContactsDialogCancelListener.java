/*
 * Dialog button listener whose click does nothing, so pressing the button only lets the dialog
 * close itself.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class ContactsDialogCancelListener implements DialogInterface.OnClickListener {

    final ContactsListActivity contactsListActivity;

    ContactsDialogCancelListener(ContactsListActivity contactslistactivity) {
        contactsListActivity = contactslistactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
