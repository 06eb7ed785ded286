/*
 * Adds an email field for the label chosen in the dialog from EmailPickerListener.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.view.ContactFieldView;

import java.util.List;

final class EmailSelectListener implements android.content.DialogInterface.OnClickListener {
    EmailSelectListener(final EmailPickerListener emailpickerlistener) {
        outer = emailpickerlistener;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final String label = outer.activity.emailLabelArray[which];
        // The id comes from the static itemIndex, which is advanced right away so later fields
        // never reuse it. The field is recorded under type code 3.
        itemId = ContactDetialActivity.itemIndex;
        ContactDetialActivity.itemIndex = 1 + itemId;
        (new ContactDetialActivity()).putItem(3, label, itemId);
        new ContactDetialActivity();
        final List list = ContactDetialActivity.emailLabels;
        // Removing the label from emailLabels means the next picker dialog no longer lists it.
        ContactDetialActivity.removeFromList(label, list);
        // The new field starts with an empty value, and backgrounds are reapplied to the whole
        // email layout.
        outer.activity.emailLayout.addView(new ContactFieldView(outer.activity.emailLayout, itemId, outer.activity.context, label, "", 3));
        ContactDetialActivity.setLayoutBackgrounds(outer.activity.emailLayout);
    }

    int itemId;
    final EmailPickerListener outer;

}
