/*
 * Dialog click handler bound to a ContactsListActivity; its onClick does nothing with the dialog
 * or the index it receives.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;

    CloseClickListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
