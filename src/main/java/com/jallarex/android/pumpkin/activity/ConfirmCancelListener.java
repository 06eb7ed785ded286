/*
 * Dialog click handler that keeps a ContactsListActivity reference but takes no action when its
 * onClick is called.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;

    ConfirmCancelListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
