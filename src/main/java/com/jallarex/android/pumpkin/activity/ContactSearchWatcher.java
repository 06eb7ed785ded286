/*
 * Each text change in the contact select search box stores the text as keyword and starts a fresh
 * ContactSearchTask to refilter the list.
 */
package com.jallarex.android.pumpkin.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchWatcher implements TextWatcher {

    final ContactSelectActivity contactSelectActivity;

    ContactSearchWatcher(ContactSelectActivity contactselectactivity) {
        contactSelectActivity = contactselectactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // The keyword is stored before the task starts because ContactSearchTask reads it in
        // onPreExecute.
        contactSelectActivity.keyword = charsequence.toString();
        (new ContactSearchTask(this)).execute(new ContactSelectActivity[]{contactSelectActivity});
    }
}
