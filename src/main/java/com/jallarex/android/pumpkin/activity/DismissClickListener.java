/*
 * Dialog click handler tied to a ContactsListActivity; onClick is empty, so the click changes no
 * activity state.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;

    DismissClickListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
