/*
 * Switches the card edit screen between its profile page and its template page. On each tap it
 * works out the template index from the profile metadata, selects it in templateGallery and shows
 * it. It then flips detailFlipper and updates the selected state of the two tabs.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

final class TabSwitchClickListener implements View.OnClickListener {

	TabSwitchClickListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		int index = 0;
		if (activity.profile != null && activity.profile.getMetadata() != null) {
			// template ids look like "ct<n>", gallery positions start at 0
			index = Integer.parseInt(activity.profile.getMetadata().getData1().replace("ct", "")) - 1;
		}
		// For userType "1", index 6 is replaced by 1, so template ct7 is never selected for that
		// user type.
		if (activity.userType != null && "1".equals(activity.userType) && index == 6) {
			index = 1;
		}
		activity.templateGallery.setSelection(index);
		CardEditActivity.showTemplateAt(activity, index);
		if (activity.profileTab == v) {
			if (activity.detailFlipper.getDisplayedChild() != 0) {
				activity.detailFlipper.setDisplayedChild(0);
				activity.profileTab.setSelected(true);
				activity.templetTab.setSelected(false);
			}
		} else if (activity.templetTab == v && activity.detailFlipper.getDisplayedChild() != 1) {
			// The template page fills the profile first, then shows the template again with it.
			CardEditActivity.collectProfile(activity);
			CardEditActivity.showTemplateAt(activity, index);
			activity.detailFlipper.setDisplayedChild(1);
			activity.profileTab.setSelected(false);
			activity.templetTab.setSelected(true);
		}
	}

	final CardEditActivity activity;
}
