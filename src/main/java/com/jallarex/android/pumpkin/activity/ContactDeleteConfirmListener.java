package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.util.CollectionUtils;

/**
 * 确认删除事件
 * 
 */
final class ContactDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    ContactDeleteConfirmListener(final ContactDeleteClickListener contactdeleteclicklistener) {
        outer = contactdeleteclicklistener;
    }

	/**
	 * Deletes the activity's current contact first, then calls the static notifyContactListChanged hook,
	 * so the hook always runs after the delete call.
	 */
	public void onClick(final DialogInterface dialogInterface, final int i) {
        CollectionUtils.deleteContact(outer.activity.contactInfo, 
        		         outer.activity.context, outer.activity);
        ContactDetialActivity.notifyContactListChanged();
    }

    final ContactDeleteClickListener outer;

}
