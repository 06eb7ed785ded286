/*
 * Adds a website field when at least one entry is left in the static websiteLabels list.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.view.ContactFieldView;

import java.util.List;

final class WebsitePickerListener implements View.OnClickListener {

    public void onClick(final View view) {
    	
    	 activity.emailLabelArray = (String[]) ContactDetialActivity.websiteLabels.toArray(new String[ContactDetialActivity.websiteLabels.size()]);
         if (activity.emailLabelArray == null || activity.emailLabelArray.length == 0) {
             return;
         } else {
        	 // The stored label is always the website string, not the list entry, so the list only
        	 // limits how many websites can still be added. Each click removes the first entry:
        	 // with two entries, two clicks add fields and the third does nothing.
        	 int itemId = ContactDetialActivity.itemIndex;
        	 ContactDetialActivity.itemIndex = itemId + 1;
             new ContactDetialActivity().putItem(
            		 14, activity.getString(R.string.website), itemId);
             new ContactDetialActivity();
             List list = ContactDetialActivity.websiteLabels;
             ContactDetialActivity.removeFromList(activity.emailLabelArray[0], list);
             // The field starts empty and uses type code 14, the same as the putItem call above,
             // and the layout backgrounds are reapplied afterwards.
             activity.websiteLayout.addView(new ContactFieldView(
            		 activity.websiteLayout, itemId, activity.context, 
            		 activity.getString(R.string.website), "", 
            		 14));
             ContactDetialActivity.setLayoutBackgrounds(activity.websiteLayout);
            return;
        }
    	
    }

    WebsitePickerListener(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    final ContactDetialActivity activity;
}
