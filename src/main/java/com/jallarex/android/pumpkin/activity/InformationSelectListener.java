/*
 * Adds a personal information field for the label picked in the InformationPickerListener dialog.
 * Choosing the birthday label first opens a date dialog.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.view.ContactFieldView;

import java.util.List;

final class InformationSelectListener implements android.content.DialogInterface.OnClickListener {
    InformationSelectListener(final InformationPickerListener informationpickerlistener) {
    	outer = informationpickerlistener;
    }

    /**
     * Takes and advances the static itemIndex and records the field under type code 11. It then
     * removes the label from personalLabels so it is not offered again, and appends a view that
     * shows value.
     */
    public final void addField(final String label, final String value) {
        itemId = ContactDetialActivity.itemIndex;
        ContactDetialActivity.itemIndex = 1 + itemId;
        (new ContactDetialActivity()).putItem(11, label, itemId);
        new ContactDetialActivity();
        final List list = ContactDetialActivity.personalLabels;
        com.jallarex.android.pumpkin.activity.ContactDetialActivity.removeFromList(label, list);
        outer.activity.personalLayout.addView(new ContactFieldView(outer.activity.personalLayout, itemId, outer.activity.context, label, value, 11));
        ContactDetialActivity.setLayoutBackgrounds(outer.activity.personalLayout);
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {
    	
    	// The chosen text is compared with the contact_birthday string. On a match, a date picker
    	// opens at the activity's default year, month and day, and its listener gets this object
    	// and the index. Any other label is added at once with a null value.
    	if(outer.activity.emailLabelArray[i].equals(outer.activity.getString(R.string.contact_birthday))){
    		new DatePickerDialog(outer.activity.context, 
    				new DetailBirthdayDateSetListener(this,i), 
                    outer.activity.defaultYear, outer.activity.defaultMonth, outer.activity.defaultDay).show();
    	}else {
    		addField(outer.activity.emailLabelArray[i],null);
		}
     
    }

    int itemId;
    final InformationPickerListener outer;

}
