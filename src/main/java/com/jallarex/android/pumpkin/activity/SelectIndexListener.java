/*
 * Dialog click handler that writes the clicked position into the activity's selectedIndex, the
 * value SysGroupSelectListener and TransferContactListener use for group lookup.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class SelectIndexListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;

    SelectIndexListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectedIndex = i;
    }
}
