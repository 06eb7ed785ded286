/*
 * Adds a website field without a choice dialog. It takes the first remaining website label,
 * removes it from websiteLabels and passes it to addField. When no label is left, nothing is
 * added.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

final class WebsiteAddClickListener implements View.OnClickListener {
	final CardEditActivity activity;

	WebsiteAddClickListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.addItemLabels = CardEditActivity.toStringArray(activity.websiteLabels);
		if (activity.addItemLabels == null || activity.addItemLabels.length == 0) {
			return;
		}
		activity.websiteLabels.remove(0);
		activity.addField(0, activity.websiteAddLayout, activity.websiteContainer, "website", "website",
				activity.addItemLabels[0], null, null, 1);
	}
}
