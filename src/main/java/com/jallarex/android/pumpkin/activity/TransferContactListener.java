package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.NameComparator;

import java.util.List;

/**
 * Moves one contact into the group chosen in a single-choice dialog.
 */
final class TransferContactListener implements DialogInterface.OnClickListener {
    private final Contact group;
    private final List contacts;
    final ContactsListActivity activity;

    TransferContactListener(ContactsListActivity contactslistactivity, List list, Contact contact)
    {
        activity = contactslistactivity;
        contacts = list;
        group = contact;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ContactsListActivity.markOperationPending();
        // selectedIndex picks the target entry, and its getGroupId() is the group id.
        i = ((NameComparator)contacts.get(activity.selectedIndex)).getGroupId();
        int contactId = group.getAbId();
        // The toast and the list reload happen only when moveContact returns true; otherwise
        // nothing is shown.
        if(activity.dataManager.moveContactToGroup(contactId, i))
        {
            Toast.makeText(activity.activityContext, R.string.transfer_success, 0).show();
            activity.contactAdapter.updateContacts(activity.dataManager.getCurrentGroupContacts(), false);
            activity.refreshUi();
        }
    }
}
