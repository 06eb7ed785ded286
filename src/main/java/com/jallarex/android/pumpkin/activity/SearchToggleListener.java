package com.jallarex.android.pumpkin.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Toggles the group list. If it is visible, it is hidden. If it is hidden, it is shown with the
 * ruler, search is hidden, and the keyboard closes.
 */
final class SearchToggleListener implements android.view.View.OnClickListener {
    final ContactsListActivity activity;

    SearchToggleListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    public final void onClick(View view)
    {
        // Does nothing until the group adapter exists.
        if(activity.groupListView.getGroupAdapter() != null)
            if(activity.groupListView.getVisibility() == 0)
            {
                activity.groupListView.setVisibility(8);
            } else
            {
                activity.groupListView.setVisibility(0);
                activity.ruler.setVisibility(0);
                activity.searchLayout.setVisibility(8);
                InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
                View focus = activity.getCurrentFocus();
                // Flag 2 is HIDE_NOT_ALWAYS. Without a focused view there is no window token, so
                // the keyboard is left as it is.
                if(focus != null)
                    inputmethodmanager.hideSoftInputFromWindow(focus.getWindowToken(), 2);
                return;
            }
    }
}
