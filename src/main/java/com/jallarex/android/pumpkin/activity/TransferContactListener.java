/*
 * Moves a contact to the group chosen in a single-choice dialog. The target id comes from groups
 * at the activity's selectedIndex, and moveContactToGroup is given the contact's abId and that id.
 * On success it shows a toast, reloads the current group's contacts into the adapter and refreshes
 * the UI.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.NameComparator;

import java.util.List;

final class TransferContactListener implements DialogInterface.OnClickListener {
    private final Contact contact;
    private final List groups;
    final ContactsListActivity activity;

    TransferContactListener(ContactsListActivity contactslistactivity, List list, Contact contact)
    {
        activity = contactslistactivity;
        groups = list;
        this.contact = contact;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ContactsListActivity.markOperationPending();
        // selectedIndex picks the target entry, and its getGroupId() is the group id.
        i = ((NameComparator)groups.get(activity.selectedIndex)).getGroupId();
        int contactId = contact.getAbId();
        // A false result leaves the list and UI unchanged and shows no message.
        if(activity.dataManager.moveContactToGroup(contactId, i))
        {
            Toast.makeText(activity.activityContext, R.string.transfer_success, Toast.LENGTH_SHORT).show();
            activity.contactAdapter.updateContacts(activity.dataManager.getCurrentGroupContacts(), false);
            activity.refreshUi();
        }
    }
}
