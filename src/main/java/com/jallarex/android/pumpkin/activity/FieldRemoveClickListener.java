/*
 * Finds the ContactField whose remove button was tapped, removes its row from the section
 * container, redraws that container's backgrounds and drops the field from fieldViews. Personal,
 * IM and email rows put their value back into the section's types, with its label, so the type can
 * be chosen again.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

import java.util.List;

final class FieldRemoveClickListener implements View.OnClickListener {

	FieldRemoveClickListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		for (ContactField field : (List<ContactField>) activity.fieldViews) {
			if (v == field.button) {
				final String type = field.type;
				if (type.equals("phone")) {
					activity.phoneContainer.removeView(field.container);
					CardEditActivity.setArrayLayoutBackgrounds(activity.phoneContainer);
				} else if (type.equals("personal")) {
					activity.personalContainer.removeView(field.container);
					CardEditActivity.setArrayLayoutBackgrounds(activity.personalContainer);
					// Label and type are appended together so both lists keep the same length and
					// order. The add dialog indexes both with one position.
					activity.personalLabels.add(CardEditActivity.labelFor(activity, field.value));
					activity.personalTypes.add(field.value);
				} else if (type.equals("im")) {
					activity.imContainer.removeView(field.container);
					CardEditActivity.setArrayLayoutBackgrounds(activity.imContainer);
					activity.imLabels.add(CardEditActivity.labelFor(activity, field.value));
					activity.imTypes.add(field.value);
				} else if (type.equals("email")) {
					activity.emailContainer.removeView(field.container);
					CardEditActivity.setArrayLayoutBackgrounds(activity.emailContainer);
					activity.emailLabels.add(CardEditActivity.labelFor(activity, field.value));
					activity.emailTypes.add(field.value);
				} else if (type.equals("website")) {
					activity.websiteContainer.removeView(field.container);
					CardEditActivity.setArrayLayoutBackgrounds(activity.websiteContainer);
					// The website section puts back only a label; no list of website types is
					// kept.
					activity.websiteLabels.add("\u7F51\u7AD9");
				}
				activity.fieldViews.remove(field);
				// Returning right after the remove stops the loop from continuing over the changed
				// list.
				return;
			}
		}

	}

	final CardEditActivity activity;
}
