/*
 * Adds an instant contact way field for the entry chosen in the dialog built by
 * ContactWayPickerListener.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.view.ContactFieldView;

final class ContactWaySelectListener implements android.content.DialogInterface.OnClickListener {
    ContactWaySelectListener(final ContactWayPickerListener contactwaypickerlistener) {
        outer = contactwaypickerlistener;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // which indexes emailLabelArray, the array that the picker filled from imLabels just
        // before showing the dialog.
        final String label = outer.activity.emailLabelArray[which];
        // Takes the next id from the static counter and advances it, so each added field gets its
        // own id.
        itemId = ContactDetialActivity.itemIndex;
        ContactDetialActivity.itemIndex = 1 + itemId;
        outer.activity.putItem(6, label, itemId);
        // Removing the label keeps the picker from offering it again.
        ContactDetialActivity.removeFromList(label, ContactDetialActivity.imLabels);
        // The new view starts with an empty value under type code 6, and backgrounds are then
        // reapplied to the whole layout.
        outer.activity.imLayout.addView(new ContactFieldView(outer.activity.imLayout, itemId, outer.activity.context, label, "", 6));
        ContactDetialActivity.setLayoutBackgrounds(outer.activity.imLayout);
    }

    int itemId;
    final ContactWayPickerListener outer;

}
