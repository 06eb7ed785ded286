package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.model.NameComparator;

/**
 * Confirm handler that deletes the given group and refreshes the group list.
 */
final class DeleteGroupListener implements DialogInterface.OnClickListener {
    private final NameComparator group;
    final ContactsListActivity activity;

    DeleteGroupListener(ContactsListActivity contactslistactivity, NameComparator comparator)
    {
        activity = contactslistactivity;
        group = comparator;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ContactsListActivity.markOperationPending();
        activity.dataManager.removeGroupLocally(group);
        activity.groupListView.getGroupAdapter().notifyDataSetChanged();
        // The current group id is read after the delete. Group info is shown again only when that
        // id differs from the deleted group's getGroupId().
        i = activity.dataManager.getCurrentGroupId();
        if(group.getGroupId() != i)
            ContactsListActivity.showGroup(activity, activity.dataManager.findGroup(i));
    }
}
