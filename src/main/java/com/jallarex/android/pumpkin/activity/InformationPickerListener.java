/*
 * Offers the personal information labels still unused, taken from the static personalLabels list,
 * in a dialog. The copy in emailLabelArray lets InformationSelectListener look up the chosen
 * index. An empty list makes the click do nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

import com.jallarex.android.pumpkin.R;

/**
 * 选择个人信息
 * 
 */
final class InformationPickerListener implements View.OnClickListener {
    InformationPickerListener(final ContactDetialActivity contactdetialactivity) {
    	activity = contactdetialactivity;
    }

    public final void onClick(final View view) {
    	activity.emailLabelArray = (String[]) ContactDetialActivity.personalLabels.toArray(new String[ContactDetialActivity.personalLabels.size()]);
        if (activity.emailLabelArray == null || activity.emailLabelArray.length == 0) {
            return;
        } else {
            final android.app.AlertDialog.Builder title = (new android.app.AlertDialog.Builder(activity.context)).setTitle(R.string.contact_edit_information);
            title.setItems(activity.emailLabelArray, new InformationSelectListener(this)).show();
            return;
        }
    }

    final ContactDetialActivity activity;
}
