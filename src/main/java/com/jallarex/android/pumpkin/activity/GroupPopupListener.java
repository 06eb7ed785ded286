/*
 * Handles the group popup choice. For a group that is neither the all-contacts nor the starred
 * group, item 0 opens the rename dialog and item 1 opens the dissolve dialog. For those two
 * groups, item 0 sets the sort order from the group id. Every other item does nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.model.NameComparator;

final class GroupPopupListener implements DialogInterface.OnClickListener {
    private final int groupId;
    private final int allGroupId;
    private final int collectGroupId;
    private final NameComparator group;
    final GroupItemClickListener listener;

    GroupPopupListener(GroupItemClickListener groupItemClickListener, int groupId, int allGroupId, int collectGroupId, NameComparator comparator)
    {
        listener = groupItemClickListener;
        this.groupId = groupId;
        this.allGroupId = allGroupId;
        this.collectGroupId = collectGroupId;
        group = comparator;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        if(groupId != allGroupId && groupId != collectGroupId)
        {
            switch(which)
            {
            default:
                return;

            case 0:
                ContactsListActivity.showRenameGroupDialog(listener.activity, group);
                return;

            case 1:
                ContactsListActivity.showDissolveGroupDialog(listener.activity, group);
                return;
            }
        }
        // Reached only for the all or starred group, since each case of the switch above returns.
        switch(which)
        {
        default:
            return;

        case 0:
            listener.activity.setSortOrder(groupId);
            break;
        }
    }
}
