/*
 * Shows the first letter of the contact at the top of the list in a floating tip while the user
 * drags, and tracks scroll state for the activity. onScroll acts only when the first visible
 * position changes and the static refreshPending flag, set by ScrollTouchListener on a drag, is
 * on. onScrollStateChanged clears that flag on idle, toggles searchEnabled and runs a deferred
 * search when menuKeyPending is set.
 */
package com.jallarex.android.pumpkin.activity;

import android.widget.AbsListView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.StringUtil;
import com.jallarex.android.pumpkin.view.PopupTip;

final class ContactScrollListener implements AbsListView.OnScrollListener {
    final ContactsListActivity activity;
    /**
     * First visible position from the previous onScroll call, so repeated callbacks for the same
     * position do nothing.
     */
    private int lastPosition;

    ContactScrollListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
        lastPosition = 0;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        Object obj = new Contact();
        if(lastPosition != i)
        {
            lastPosition = i;
            // The bound leaves room to read i + 1 when item i is a String; with 10 items,
            // positions 0 to 8 pass.
            if(CollectionUtils.isNotEmpty(activity.contactAdapter.getItems()) && ContactsListActivity.refreshPending && i < activity.contactAdapter.getItems().size() - 1)
            {
                obj = activity.contactAdapter.getItems().get(i);
                int alphabetWidth;
                // A section header string is followed by its first contact
                if(obj instanceof String)
                    obj = (Contact)activity.contactAdapter.getItems().get(i + 1);
                else
                    obj = (Contact)obj;
                if(CollectionUtils.isNotEmpty(obj))
                {
                    obj = ((Contact) (obj)).getFullName();
                    if(StringUtil.isNotEmpty(((String) (obj))))
                    {
                        obj = ((String) (obj)).substring(0, 1);
                        boolean helperActive = activity.listHelper != null && activity.listHelper.isShowing();
                        if(activity.alphabetIndicator != null && !helperActive)
                        {
                            // The tip is created once and reused for every later letter.
                            if(activity.letterPopup == null)
                                activity.letterPopup = new PopupTip(activity.activityContext, true);
                            alphabetWidth = (int)activity.activityContext.getResources().getDimension(R.dimen.alphabet_width);
                            // Worked example: screen 480 wide, list 440, alphabet 40 gives x = 480
                            // - (440 + 40) / 2 = 240; screen 800 high gives y = (800 - 40) * 2 / 3
                            // = 506.
                            activity.letterPopup.show(((String) (obj)), activity.contactList, activity.alphabetIndicator, MainTabActivity.getScreenWidth() - (abslistview.getWidth() + alphabetWidth) / 2, (MainTabActivity.getScreenHeight() - alphabetWidth) * 2 / 3);
                        }
                    }
                }
            }
        }
    }

    public final void onScrollStateChanged(AbsListView abslistview, int scrollState)
    {
        ContactsListActivity.pendingAction = scrollState;
        if(scrollState == SCROLL_STATE_IDLE)
        {
            activity.searchEnabled = true;
            if(activity.menuKeyPending)
            {
                activity.showSearch();
                ContactsListActivity.clearMenuKeyPending(activity);
            }
            // No further letter tips appear until the next drag sets the flag again.
            ContactsListActivity.refreshPending = false;
        } else
        if(scrollState == SCROLL_STATE_FLING)
            activity.searchEnabled = false;
    }
}
