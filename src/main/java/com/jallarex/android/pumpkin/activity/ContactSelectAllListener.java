/*
 * Click handler that asks the contact select adapter to select all rows, then calls
 * notifyDataSetChanged so the list redraws its check boxes.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

final class ContactSelectAllListener implements View.OnClickListener {

    final ContactSelectActivity contactSelectActivity;

    ContactSelectAllListener(ContactSelectActivity contactselectactivity) {
        contactSelectActivity = contactselectactivity;
    }

    @Override
    public final void onClick(View view) {
        contactSelectActivity.adapter.selectAll();
        contactSelectActivity.adapter.notifyDataSetChanged();
    }
}
