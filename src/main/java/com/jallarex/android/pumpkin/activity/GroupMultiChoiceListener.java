/*
 * Keeps a list of checked positions up to date as boxes in the group multi-choice dialog are
 * ticked or unticked.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import java.util.List;

/**
 * 分组多选监听
 * 
 */
final class GroupMultiChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
	 
	 /**
	  * The list is stored by reference, so the caller that passed it in sees each change.
	  */
	 GroupMultiChoiceListener(final ContactDetialActivity contactdetialactivity, final List list) {
        activity = contactdetialactivity;
        selectedIndexes = list;
    }

    public final void onClick(final DialogInterface dialogInterface, final int positionIndex, final boolean isChecked) {
        java.lang.Integer integer;
        if (isChecked) {
            // Ticking a box appends its position as a boxed Integer.
            selectedIndexes.add(Integer.valueOf(positionIndex));
            return;
        }
        // Unticking a box scans the list and removes the entries equal to that position.
        int i = 0;
        do {
            if (i >= selectedIndexes.size())
                return;
            integer = (java.lang.Integer) selectedIndexes.get(i);
            if (integer.intValue() == positionIndex) {
                selectedIndexes.remove(i);
            }
            i++;
        } while (true);
    }

    final ContactDetialActivity activity;
    private final List selectedIndexes;
}
