/*
 * Handles taps in the group list. Tapping a group other than the last tapped one switches the
 * activity to it, reloads its contacts and clears the search text. Tapping the same group again
 * opens a rename or dissolve popup, except for the all-contacts and starred groups.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.NameComparator;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsListActivity activity;

    GroupItemClickListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long id)
    {
        // lastItemId is updated only on this switch path, so a second tap on the same row reaches
        // the popup branch.
        if(activity.lastItemId != id)
        {
            activity.groupListView.getGroupAdapter().notifyDataSetChanged();
            NameComparator group = (NameComparator)activity.groupListView.getGroupAdapter().getItem(i);
            ContactsListActivity.showGroup(activity, group);
            activity.contacts = activity.dataManager.getCurrentGroupContacts();
            activity.searchKeyword = "";
            activity.searchEdit.setText(activity.searchKeyword);
        } else
        {
            NameComparator group = (NameComparator)activity.groupListView.getGroupAdapter().getItem(i);
            i = group.getGroupId();
            int allGroupId = activity.dataManager.getAllGroupId();
            int collectGroupId = activity.dataManager.getStarredGroupId();
            if(i == allGroupId || i == collectGroupId)
                return;
            // targetGroupId is set only for groups that get the popup.
            activity.targetGroupId = i;
            (new AlertDialog.Builder(activity)).setTitle(R.string.contact_item_select).setItems(R.array.group_popup, new GroupPopupListener(this, i, allGroupId, collectGroupId, group)).show();
            return;
        }
        activity.lastItemId = id;
    }
}
