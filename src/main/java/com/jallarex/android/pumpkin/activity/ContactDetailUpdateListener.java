package com.jallarex.android.pumpkin.activity;

import android.view.View;

/**
 * 更新事件
 * 
 */
final class ContactDetailUpdateListener implements View.OnClickListener {
    ContactDetailUpdateListener(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    /**
     * Hands the click to openEditView on the owning activity; this listener keeps no state.
     */
    public final void onClick(final View view) {
    	ContactDetialActivity.openEditView(activity);
    }

    final ContactDetialActivity activity;

}
