package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.util.CollectionUtils;

import java.util.List;

/**
 * 分组确认监听
 * 
 */
final class GroupSelectionConfirmListener implements android.content.DialogInterface.OnClickListener {
    GroupSelectionConfirmListener(final ContactDetialActivity contactdetialactivity, final List list, final List nameComparatorList) {
        activity = contactdetialactivity;
        selectedIndexes = list;
        groups = nameComparatorList;
    }

	/**
	 * Applies the checked groups to the contact. It builds the label and the id list, saves both,
	 * then shows the label.
	 */
	public final void onClick(final DialogInterface dialogInterface, final int i) {
        final java.util.ArrayList arraylist = new java.util.ArrayList();
        final Contact contact = activity.contactInfo;
        // resultState 1 and clearing the contact's memberships happen before any group change,
        // even when nothing is checked; the checked groups then become the whole membership.
        ContactsListActivity.resultState = 1;
        activity.dataManager.clearGroupMemberships(contact.getAbId());
        if (CollectionUtils.isNotEmpty(selectedIndexes)) {
            activity.groupNames = "";
            for (int j = 0; j < selectedIndexes.size(); j++) {
            	// Each checked position indexes into groups, so the dialog must have been built
            	// from this same list. The value kept as the group id comes from getGroupId.
            	NameComparator group = (NameComparator) groups.get(((java.lang.Integer) selectedIndexes.get(j)).intValue());
                activity.groupNames = (new StringBuilder(String.valueOf(activity.groupNames))).append(group.getName()).append(",").toString();
                arraylist.add(Integer.valueOf(group.getGroupId()));
            }
            // The loop ran at least once, so there is a trailing comma to drop: "A,B," becomes
            // "A,B".
            activity.groupNames = (String) activity.groupNames.subSequence(0, -1 + activity.groupNames.length());
        } else {
            // With nothing checked, the default group name is shown and an empty id list is saved.
            activity.groupNames = activity.getString(R.string.contact_view_defaultgroup);
        }
        activity.dataManager.updateContactGroups(contact, arraylist);
        contact.setGroupIds(arraylist);
        activity.dataManager.addGroupMemberships(contact);
        // Shortening happens after saving, so only the displayed label is cut to its first 12
        // characters plus "...".
        if (activity.groupNames.length() >= 12) {
        	activity.groupNames = (new StringBuilder(String.valueOf((String) activity.groupNames.subSequence(0, 12)))).append("...").toString();
        }
        activity.groupNameView.setText(activity.groupNames);
    }

    final ContactDetialActivity activity;
    private final List selectedIndexes;
    private final List groups;

}
