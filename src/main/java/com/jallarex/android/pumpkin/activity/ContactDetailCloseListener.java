/*
 * Click handler that closes the contact detail activity by calling finish and changes no other
 * state.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

/**
 * 退出事件
 * 
 */
final class ContactDetailCloseListener implements View.OnClickListener {
    ContactDetailCloseListener(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    public final void onClick(final View view) {
    	activity.finish();
    }

    final ContactDetialActivity activity;

}
