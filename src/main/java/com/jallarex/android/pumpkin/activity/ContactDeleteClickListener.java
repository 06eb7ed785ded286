/*
 * Opens a confirmation dialog when the delete control is clicked. The deletion itself happens only
 * in ContactDeleteConfirmListener on OK, while Cancel goes to ContactDeleteCancelListener, which
 * does nothing; both get this listener so they can reach the activity.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

import com.jallarex.android.pumpkin.R;

/**
 * 删除联系人事件
 * 
 */
final class ContactDeleteClickListener implements View.OnClickListener {

    ContactDeleteClickListener(final ContactDetialActivity contactdetialactivity) {
    	activity = contactdetialactivity;
    }

    public final void onClick(final View view) {
        (new android.app.AlertDialog.Builder(activity.context)).setTitle(R.string.delete_title).setPositiveButton(android.R.string.ok, new ContactDeleteConfirmListener(this)).setNegativeButton(android.R.string.cancel, new ContactDeleteCancelListener(this)).show();
    }

    final ContactDetialActivity activity;
}
