/*
 * Dispatches the chosen entry of the contact long-press popup. Positions 0 and 1 start call or sms
 * actions on the activity's selectedContact, 2 opens its detail, and 3 and 4 pass the stored group
 * ids to the activity's option and delete handlers. It reads selectedContact from the activity, so
 * that field must be set before the popup is shown.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.util.CollectionUtils;

final class ContactPopupListener implements DialogInterface.OnClickListener {
    private final int groupId;
    private final int allGroupId;
    final ContactItemLongClickListener popup;

    ContactPopupListener(ContactItemLongClickListener contactitemlongclicklistener, int groupId, int allGroupId)
    {
        popup = contactitemlongclicklistener;
        this.groupId = groupId;
        this.allGroupId = allGroupId;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch(i)
        {
        // Any position past 4 does nothing.
        default:
            return;

        case 0:
            CollectionUtils.startContactAction(popup.activity.activityContext, popup.activity.selectedContact, "call");
            return;

        case 1:
            CollectionUtils.startContactAction(popup.activity.activityContext, popup.activity.selectedContact, "sms");
            return;

        case 2:
            ContactsListActivity.openContactDetail(popup.activity);
            return;

        case 3:
            ContactsListActivity.handleContactOption(popup.activity, groupId);
            return;

        case 4:
            ContactsListActivity.handleDeleteOption(popup.activity, groupId, allGroupId);
            return;
        }
    }
}
