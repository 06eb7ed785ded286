/*
 * Toggles the group list panel when it has an adapter. A visible list is hidden. A hidden list is
 * shown together with the ruler, while the search layout is hidden and the soft keyboard is
 * dismissed from the focused view.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchToggleListener implements android.view.View.OnClickListener {
    final ContactsListActivity activity;

    SearchToggleListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(View view)
    {
        // Without a group adapter, the click does nothing.
        if(activity.groupListView.getGroupAdapter() != null)
            if(activity.groupListView.getVisibility() == View.VISIBLE)
            {
                // Hiding the list leaves the ruler and the search layout as they are.
                activity.groupListView.setVisibility(View.GONE);
            } else
            {
                activity.groupListView.setVisibility(View.VISIBLE);
                activity.ruler.setVisibility(View.VISIBLE);
                activity.searchLayout.setVisibility(View.GONE);
                InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = activity.getCurrentFocus();
                // Without a focused view there is no window token, so
                // the keyboard is left as it is.
                if(focus != null)
                    inputmethodmanager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            }
    }
}
