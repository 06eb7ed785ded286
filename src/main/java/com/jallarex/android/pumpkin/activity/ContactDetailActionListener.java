/*
 * Click handler that opens the activity's group selection dialog through showGroupDialog. It keeps
 * no state beyond the activity reference.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

/**
 * 动作事件
 * 
 */
final class ContactDetailActionListener implements View.OnClickListener {
    ContactDetailActionListener(final ContactDetialActivity contactdetialactivity) {
    	activity = contactdetialactivity;
    }

    public final void onClick(final View view) {
    	activity.showGroupDialog();
    }

    final ContactDetialActivity activity;

}
