/*
 * Dialog click handler holding a ContactsListActivity whose onClick ignores both the dialog and
 * the clicked position.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;

    CancelClickListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
