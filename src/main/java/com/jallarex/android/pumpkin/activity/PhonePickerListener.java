/*
 * Shows the activity's phoneLabelArray as a list dialog, and PhoneTypeSelectListener handles the
 * choice. Unlike the other pickers, nothing is removed from the array, so the same phone type can
 * be chosen again.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

import com.jallarex.android.pumpkin.R;

/**
 * 电话选择事件
 * 
 */
final class PhonePickerListener implements View.OnClickListener {
    PhonePickerListener(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    public final void onClick(final View view) {
        android.app.AlertDialog.Builder title = (new android.app.AlertDialog.Builder(activity.context)).setTitle(R.string.contact_edit_phone);
        title.setItems(activity.phoneLabelArray, new PhoneTypeSelectListener(this)).show();
    }

    final ContactDetialActivity activity;
}
