package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import java.util.List;

/**
 * Keeps the shared list of checked positions in step with the multi-choice dialog.
 */
final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ContactsListActivity activity;
    private final List selected;

    MultiChoiceListener(ContactsListActivity contactslistactivity, List list)
    {
        activity = contactslistactivity;
        selected = list;
    }

    public final void onClick(DialogInterface dialoginterface, int i, boolean flag)
    {
        if(flag)
        {
            // Checking appends the position without checking whether it is already present.
            selected.add(Integer.valueOf(i));
            return;
        }
        // Unchecking removes entries equal to the position.
        for(int j = 0; j < selected.size(); j++)
            if(((Integer)selected.get(j)).intValue() == i)
                selected.remove(j);

    }
}
