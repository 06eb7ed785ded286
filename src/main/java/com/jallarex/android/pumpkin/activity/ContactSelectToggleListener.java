/*
 * Click handler that switches the contact select screen into search mode through searchState;
 * ContactSelectClearListener leaves it with noneSearchState.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

final class ContactSelectToggleListener implements View.OnClickListener {

    final ContactSelectActivity contactSelectActivity;

    ContactSelectToggleListener(ContactSelectActivity contactselectactivity) {
        contactSelectActivity = contactselectactivity;
    }

    @Override
    public final void onClick(View view) {
        contactSelectActivity.searchState();
    }
}
