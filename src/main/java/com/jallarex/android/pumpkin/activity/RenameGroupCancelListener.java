/*
 * Dialog click handler with an empty body. The held activity is never read here, so the press
 * changes no state.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class RenameGroupCancelListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;

    RenameGroupCancelListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    /**
     * Does nothing; the dialog closes by default after the press.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
