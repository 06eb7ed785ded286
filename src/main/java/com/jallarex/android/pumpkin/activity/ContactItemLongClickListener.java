/*
 * Handles a long press on a contact row. It reloads the pressed contact by id into
 * selectedContact, vibrates for 30 ms and shows a popup of actions. The item set depends on
 * whether the current group is the all-contacts group, the starred group or another group.
 * ContactPopupListener handles the chosen item and receives the current group id and the all-group
 * id.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.view.ContactItemView;

final class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactsListActivity activity;

    ContactItemLongClickListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        boolean flag = view instanceof ContactItemView;
        if(flag)
        {
            // The contact is fetched again by id through dataManager instead of using the view's
            // own object.
            i = ((ContactItemView)view).getContact().getAbId();
            activity.selectedContact = activity.dataManager.findContact(i);
            Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(30L);
            i = activity.dataManager.getCurrentGroupId();
            int allGroupId = activity.dataManager.getAllGroupId();
            int starredGroupId = activity.dataManager.getStarredGroupId();
            int popupArray;
            // The all-group test wins: if getCurrentGroupId() equals getAllGroupId(), the
            // all_group array is used, and the starred id is compared only when that test fails.
            if(i == allGroupId)
                popupArray = R.array.all_group_contact_popup;
            else
            if(i == starredGroupId)
                popupArray = R.array.collect_group_contact_popup;
            else
                popupArray = R.array.group_contact_popup;
            // At this point i holds the current group id and allGroupId the all-group id; both go to the
            // popup listener.
            String[] items = activity.getResources().getStringArray(popupArray);
            (new AlertDialog.Builder(activity)).setTitle(R.string.contact_item_select).setItems(items, new ContactPopupListener(this, i, allGroupId)).show();
        }
        // Returning true consumes the long press, so no ordinary item click follows, even for rows
        // that are not contacts.
        return true;
    }
}
