/*
 * Closes search on the contacts list: it shows the ruler again, empties the search box, hides the
 * search bar and hides the soft keyboard.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ContactsSearchClearListener implements View.OnClickListener {

    final ContactsListActivity contactsListActivity;

    ContactsSearchClearListener(ContactsListActivity contactslistactivity) {
        contactsListActivity = contactslistactivity;
    }

    @Override
    public final void onClick(View view) {
        contactsListActivity.ruler.setVisibility(View.VISIBLE);
        // Clears the text in place through its Editable, from index 0 to the current length,
        // leaving an empty box for the next search.
        contactsListActivity.searchEdit.getText().delete(0, contactsListActivity.searchEdit.getText().length());
        contactsListActivity.searchLayout.setVisibility(View.GONE);
        // With HIDE_NOT_ALWAYS, the keyboard stays up if it was opened with SHOW_FORCED.
        InputMethodManager inputmethodmanager = (InputMethodManager) contactsListActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the search box, which hiding the bar may leave unfocused.
        inputmethodmanager.hideSoftInputFromWindow(contactsListActivity.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
