/*
 * Handles a tap on the phone, personal, IM or email add row of CardEditActivity. It copies that
 * section's labels and types into the activity's shared addItemLabels, addItemTypes and
 * addTitleId, then lists the labels in a dialog. FieldTypeChoiceListener handles the choice and
 * reads back those same shared fields, so they must be set before the dialog is shown.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.view.View;

import com.jallarex.android.pumpkin.R;

final class AddFieldClickListener implements View.OnClickListener {
	AddFieldClickListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		// Each branch sets the labels and types together and keeps the dialog title id in
		// addTitleId; FieldTypeChoiceListener reads that id to pick the section.
		if (v == activity.phoneAddLayout) {
			activity.addItemLabels = activity.phoneLabels;
			activity.addItemTypes = activity.phoneTypes;
			activity.addTitleId = R.string.card_add_phone;
		} else if (v == activity.personalAddLayout) {
			activity.addItemLabels = CardEditActivity.toStringArray(activity.personalLabels);
			activity.addItemTypes = CardEditActivity.toStringArray(activity.personalTypes);
			activity.addTitleId = R.string.card_add_personal;
		} else if (v == activity.imAddLayout) {
			activity.addItemLabels = CardEditActivity.toStringArray(activity.imLabels);
			activity.addItemTypes = CardEditActivity.toStringArray(activity.imTypes);
			activity.addTitleId = R.string.card_add_im;
		} else if (v == activity.emailAddLayout) {
			activity.addItemLabels = CardEditActivity.toStringArray(activity.emailLabels);
			activity.addItemTypes = CardEditActivity.toStringArray(activity.emailTypes);
			activity.addTitleId = R.string.card_add_email;
		}
		// A view that matches no branch leaves the fields from the previous tap in place. When the
		// section has no labels or types left, no dialog opens.
		if (activity.addItemLabels == null || activity.addItemLabels.length == 0
				|| activity.addItemTypes == null || activity.addItemTypes.length == 0) {
			return;
		}
		new AlertDialog.Builder(activity.context).setTitle(activity.addTitleId)
				.setItems(activity.addItemLabels, new FieldTypeChoiceListener(this)).show();
	}

	final CardEditActivity activity;
}
