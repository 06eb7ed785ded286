/*
 * On a click, shows a dialog titled creat_contact that lists the creat_group_contact items. A
 * CreateContactChoiceListener handles the choice and reaches this listener's activity through its
 * menu field.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.view.View;

import com.jallarex.android.pumpkin.R;

final class CreateContactMenuListener implements android.view.View.OnClickListener {
    final ContactsListActivity activity;

    CreateContactMenuListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(View view)
    {
        (new AlertDialog.Builder(activity.activityContext)).setTitle(R.string.creat_contact).setItems(R.array.creat_group_contact, new CreateContactChoiceListener(this)).show();
    }
}
