/*
 * Offers the instant contact ways not yet used on the contact. The static imLabels list is copied
 * into the activity's emailLabelArray and shown as a list dialog, and ContactWaySelectListener
 * handles the choice.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

import com.jallarex.android.pumpkin.R;

/**
 * 选择即时联系方式
 * 
 */
final class ContactWayPickerListener implements View.OnClickListener {
    ContactWayPickerListener(final ContactDetialActivity contactdetialactivity) {
    	activity = contactdetialactivity;
    }

    public final void onClick(final View view) {
    	activity.emailLabelArray = (String[])ContactDetialActivity.imLabels.toArray(new String[ContactDetialActivity.imLabels.size()]);
        // When every contact way is already used, the list is empty and the click shows nothing.
        if (activity.emailLabelArray == null || activity.emailLabelArray.length == 0) {
            return;
        } else {
            final android.app.AlertDialog.Builder title = (new android.app.AlertDialog.Builder(activity.context)).setTitle(R.string.contact_edit_contactway);
            final ContactWaySelectListener changeListener = new ContactWaySelectListener(this);
            title.setItems(activity.emailLabelArray, changeListener).show();
            return;
        }
    }

    final ContactDetialActivity activity;
}
