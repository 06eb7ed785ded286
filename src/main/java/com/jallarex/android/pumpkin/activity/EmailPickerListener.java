/*
 * Offers the email labels still left in the static emailLabels list as a dialog. The list is
 * copied into emailLabelArray so that EmailSelectListener can read the chosen entry by index. With
 * no labels left, the click does nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

import com.jallarex.android.pumpkin.R;

/**
 * 电子邮箱选择事件
 * 
 */
final class EmailPickerListener implements View.OnClickListener {
    EmailPickerListener(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    public final void onClick(final View view) {
    	activity.emailLabelArray = (String[])ContactDetialActivity.emailLabels.toArray(new String[ContactDetialActivity.emailLabels.size()]);
        if (activity.emailLabelArray == null || activity.emailLabelArray.length == 0) {
            return;
        } else {
            final android.app.AlertDialog.Builder title = (new android.app.AlertDialog.Builder(activity.context)).setTitle(R.string.contact_edit_email);
            title.setItems(activity.emailLabelArray, new EmailSelectListener(this)).show();
            return;
        }
    }

    final ContactDetialActivity activity;
}
