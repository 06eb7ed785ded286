/*
 * Keeps a caller-owned list of checked positions in step with a multi-choice dialog. A check
 * appends the position, and an uncheck scans the list to remove it.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import java.util.List;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ContactsListActivity activity;
    private final List selected;

    MultiChoiceListener(ContactsListActivity contactslistactivity, List list)
    {
        activity = contactslistactivity;
        selected = list;
    }

    public final void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        if(isChecked)
        {
            selected.add(Integer.valueOf(which));
            return;
        }
        // Entries are compared by intValue rather than object identity, since each add boxes a new
        // Integer.
        for(int index = 0; index < selected.size(); index++)
            if(((Integer)selected.get(index)).intValue() == which)
                selected.remove(index);

    }
}
