/*
 * Dialog click handler that stores the clicked position in the activity's selectedIndex, which
 * SysGroupSelectListener and TransferContactListener read to pick a group.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class ChoiceIndexListener implements DialogInterface.OnClickListener {
    final ContactsListActivity activity;

    ChoiceIndexListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectedIndex = i;
    }
}
