/*
 * Click handler that asks the contact select adapter to clear its selection with selectNone, then
 * calls notifyDataSetChanged so the visible rows redraw.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

final class ContactSelectNoneListener implements View.OnClickListener {

    final ContactSelectActivity contactSelectActivity;

    ContactSelectNoneListener(ContactSelectActivity contactselectactivity) {
        contactSelectActivity = contactselectactivity;
    }

    @Override
    public final void onClick(View view) {
        contactSelectActivity.adapter.selectNone();
        contactSelectActivity.adapter.notifyDataSetChanged();
    }
}
