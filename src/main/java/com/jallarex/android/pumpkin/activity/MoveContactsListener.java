/*
 * Applies a multi-choice group selection to a contact when the dialog is confirmed. It loads the
 * contact by abId, clears its memberships, maps each checked position to a group id, stores those
 * ids on the contact and re-adds its memberships. It then re-sorts all contacts into the adapter,
 * shows a save toast and refreshes the UI.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.NameComparator;
import com.jallarex.android.pumpkin.util.ContactComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MoveContactsListener implements DialogInterface.OnClickListener {
    private final Contact movedContact;
    private final List groups;
    private final List selectedIndexes;
    final ContactsListActivity activity;

    MoveContactsListener(ContactsListActivity contactslistactivity, Contact contact, List list, List groupList)
    {
        activity = contactslistactivity;
        movedContact = contact;
        selectedIndexes = list;
        groups = groupList;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // getAbId() supplies the contact id here.
        int contactId = movedContact.getAbId();
        ArrayList groupIds = new ArrayList();
        Contact contact = activity.dataManager.loadContact(contactId);
        ContactsListActivity.markOperationPending();
        // Memberships are cleared before the new ones are added, so groups left unchecked are
        // dropped.
        activity.dataManager.clearGroupMemberships(contactId);
        // Each checked position indexes groups, and that entry's getGroupId() is the group id.
        for(i = 0; i < selectedIndexes.size(); i++)
            groupIds.add(Integer.valueOf(((NameComparator)groups.get(((Integer)selectedIndexes.get(i)).intValue())).getGroupId()));

        // Example: selectedIndexes [0, 2] with groups A, B, C yields the ids of A and C.
        activity.dataManager.updateContactGroups(contact, groupIds);
        contact.setGroupIds(groupIds);
        activity.dataManager.addGroupMemberships(contact);
        List sorted = activity.dataManager.getContacts();
        Collections.sort(sorted, new ContactComparator());
        activity.contactAdapter.updateContacts(sorted, false);
        Toast.makeText(activity.activityContext, activity.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        activity.refreshUi();
        activity.dataManager.markContactImported(contact.getAbId());
    }
}
