/*
 * Main-thread handler for the contacts list screen. Message 20000 redraws the contact rows, and
 * 20001 redraws the group list and re-shows the starred group when it is the current one. Other
 * codes only reach Handler.handleMessage.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;

import com.jallarex.android.pumpkin.model.NameComparator;

final class ContactsListHandler extends Handler {

    final ContactsListActivity contactsListActivity;

    ContactsListHandler(ContactsListActivity contactslistactivity) {
        contactsListActivity = contactslistactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 20000) {
            contactsListActivity.contactAdapter.notifyDataSetChanged();
        } else if (message.what == 20001) {
            contactsListActivity.groupListView.getGroupAdapter().notifyDataSetChanged();
            // Only when the starred group is selected is it looked up again and passed to
            // showGroup.
            if (contactsListActivity.dataManager.getCurrentGroupId() == contactsListActivity.dataManager.getStarredGroupId()) {
                NameComparator group = contactsListActivity.dataManager.findGroup(contactsListActivity.dataManager.getCurrentGroupId());
                ContactsListActivity.showGroup(contactsListActivity, group);
            }
        }
    }
}
