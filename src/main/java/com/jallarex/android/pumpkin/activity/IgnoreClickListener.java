/*
 * Dialog click handler storing a ContactsListActivity whose onClick body is empty, ignoring the
 * dialog and position.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;

    IgnoreClickListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
