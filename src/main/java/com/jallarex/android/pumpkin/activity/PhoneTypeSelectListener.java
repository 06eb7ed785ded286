/*
 * Adds a phone field of the type chosen in the PhonePickerListener dialog and numbers it within
 * that type.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

import com.jallarex.android.pumpkin.view.ContactFieldView;

final class PhoneTypeSelectListener implements android.content.DialogInterface.OnClickListener {
    PhoneTypeSelectListener(final PhonePickerListener phonepickerlistener) {
        outer = phonepickerlistener;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final String label = outer.activity.phoneLabelArray[which];
        itemId = ContactDetialActivity.itemIndex;
        // The static itemIndex gives the field an id that differs across all field kinds.
        ContactDetialActivity.itemIndex = 1 + itemId;
        final java.lang.Integer integer;
        // Labels are matched by text against positions 0 to 5, each with its own counter on the
        // activity, and the first equal position wins. Example: if maxWorkPhoneIndex is 2 and the
        // label at position 2 is chosen, the counter becomes 3 and 3 is stored with the field.
        if (label.equals(outer.activity.phoneLabelArray[0])) {
            integer = Integer.valueOf(1 + outer.activity.maxMobileIndex);
            outer.activity.maxMobileIndex = integer.intValue();
        } else if (label.equals(outer.activity.phoneLabelArray[1])) {
            integer = Integer.valueOf(1 + outer.activity.maxHomePhoneIndex);
            outer.activity.maxHomePhoneIndex = integer.intValue();
        } else if (label.equals(outer.activity.phoneLabelArray[2])) {
            integer = Integer.valueOf(1 + outer.activity.maxWorkPhoneIndex);
            outer.activity.maxWorkPhoneIndex = integer.intValue();
        } else if (label.equals(outer.activity.phoneLabelArray[3])) {
            integer = Integer.valueOf(1 + outer.activity.maxWorkFaxIndex);
            outer.activity.maxWorkFaxIndex = integer.intValue();
        } else if (label.equals(outer.activity.phoneLabelArray[4])) {
            integer = Integer.valueOf(1 + outer.activity.maxHomeFaxIndex);
            outer.activity.maxHomeFaxIndex = integer.intValue();
        } else if (label.equals(outer.activity.phoneLabelArray[5])) {
            integer = Integer.valueOf(1 + outer.activity.maxOtherIndex);
            outer.activity.maxOtherIndex = integer.intValue();
        } else {
            // A label that matches none of the six positions gets index 0 and changes no counter.
            integer = Integer.valueOf(0);
        }
        (new ContactDetialActivity()).putItemWithValue(13, label, itemId, 
        		integer.intValue());
        // The new view is prefilled with the activity's phoneNumber and placed in the phone layout
        // under type code 13.
        outer.activity.phoneLayout.addView(new ContactFieldView(outer.activity.phoneLayout, itemId, outer.activity.context, label, outer.activity.phoneNumber, 13));
        ContactDetialActivity.setLayoutBackgrounds(outer.activity.phoneLayout);
    }

    int itemId;
    final PhonePickerListener outer;
    
}
