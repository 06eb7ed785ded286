package com.jallarex.android.pumpkin.activity;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final ContactsListActivity activity;

    ScrollTouchListener(ContactsListActivity contactslistactivity)
    {
        activity = contactslistactivity;
    }

    /**
     * A drag sets the flag that lets the scroll popup appear. Returning
     * false leaves the event to the list.
     */
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == MotionEvent.ACTION_MOVE)
            ContactsListActivity.refreshPending = true;
        return false;
    }
}
