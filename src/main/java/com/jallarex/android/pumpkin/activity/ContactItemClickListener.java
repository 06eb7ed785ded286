/*
 * Handles a tap on a contacts list row. When the tapped view is a ContactItemView, its contact
 * becomes the activity's selectedContact and a detail screen is started through an implicit
 * intent; taps on other views are ignored.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jallarex.android.pumpkin.view.ContactItemView;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsListActivity activity;

    ContactItemClickListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        boolean flag = view instanceof ContactItemView;
        if(flag)
        {
            activity.selectedContact = ((ContactItemView)view).getContact();
            // The action string is resolved by the system, so startActivity throws
            // ActivityNotFoundException if no activity declares this action.
            Intent intent = new Intent("android.intent.action.detail_contact");
            Bundle bundle = new Bundle();
            // getAbId() is passed as abId, together with action_type 2, in the detail intent's
            // extras.
            bundle.putInt("abId", activity.selectedContact.getAbId());
            bundle.putInt("action_type", 2);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
