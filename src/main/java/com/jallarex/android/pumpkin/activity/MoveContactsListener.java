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

/**
 * Replaces a contact's group memberships with the groups checked in the dialog.
 */
final class MoveContactsListener implements DialogInterface.OnClickListener {
    private final Contact group;
    private final List contacts;
    private final List selectedIndexes;
    final ContactsListActivity activity;

    MoveContactsListener(ContactsListActivity contactslistactivity, Contact contact, List list, List list1)
    {
        activity = contactslistactivity;
        group = contact;
        selectedIndexes = list;
        contacts = list1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // getAbId() supplies the contact id here.
        int j = group.getAbId();
        ArrayList arraylist = new ArrayList();
        Contact contact = activity.dataManager.loadContact(j);
        ContactsListActivity.markOperationPending();
        // Memberships are cleared first, so the checked set becomes the whole membership. An empty
        // selection leaves the contact in no group.
        activity.dataManager.clearGroupMemberships(j);
        // Each checked position indexes contacts, and that entry's getGroupId() is the group id.
        for(i = 0; i < selectedIndexes.size(); i++)
            arraylist.add(Integer.valueOf(((NameComparator)contacts.get(((Integer)selectedIndexes.get(i)).intValue())).getGroupId()));

        activity.dataManager.updateContactGroups(contact, arraylist);
        contact.setGroupIds(arraylist);
        activity.dataManager.addGroupMemberships(contact);
        // The list is sorted with ContactComparator before the adapter gets it.
        List sorted = activity.dataManager.getContacts();
        Collections.sort(sorted, new ContactComparator());
        activity.contactAdapter.updateContacts(sorted, false);
        Toast.makeText(activity.activityContext, activity.getString(R.string.save_success), 0).show();
        activity.refreshUi();
        // Runs after the UI refresh, using the saved contact's id.
        activity.dataManager.markContactImported(contact.getAbId());
    }
}
