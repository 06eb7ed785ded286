/*
 * Cancel button of the delete-contact dialog. The click is empty, so the dialog closes and the
 * contact is left untouched.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

/**
 * 取消删除事件
 * 
 */
final class ContactDeleteCancelListener implements android.content.DialogInterface.OnClickListener {
    ContactDeleteCancelListener(final ContactDeleteClickListener contactdeleteclicklistener) {
        outer = contactdeleteclicklistener;
    }

	public void onClick(final DialogInterface dialogInterface, final int i) {

    }

    final ContactDeleteClickListener outer;

}
