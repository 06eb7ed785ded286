/*
 * Calls noneSearchState on the contact select screen; it is the counterpart of
 * ContactSelectToggleListener, which calls searchState.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

final class ContactSelectClearListener implements View.OnClickListener {

    final ContactSelectActivity contactSelectActivity;

    ContactSelectClearListener(ContactSelectActivity contactselectactivity) {
        contactSelectActivity = contactselectactivity;
    }

    @Override
    public final void onClick(View view) {
        contactSelectActivity.noneSearchState();
    }
}
