package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.view.View;

import com.jallarex.android.pumpkin.R;

/**
 * Opens a chooser of field types for the section whose add row was clicked.
 */
final class AddFieldClickListener implements View.OnClickListener {
	AddFieldClickListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		// Each branch sets the labels and types together and keeps the dialog title id in
		// selectedIndex; FieldTypeChoiceListener reads that id to pick the section.
		if (v == activity.phoneAddLayout) {
			activity.pendingPhoneLabels = activity.phoneLabels;
			activity.pendingPhoneTypes = activity.phoneTypes;
			activity.selectedIndex = R.string.card_add_phone;
		} else if (v == activity.personalAddLayout) {
			activity.pendingPhoneLabels = CardEditActivity.toStringArray(activity.personalLabels);
			activity.pendingPhoneTypes = CardEditActivity.toStringArray(activity.personalTypes);
			activity.selectedIndex = R.string.card_add_personal;
		} else if (v == activity.imAddLayout) {
			activity.pendingPhoneLabels = CardEditActivity.toStringArray(activity.imLabels);
			activity.pendingPhoneTypes = CardEditActivity.toStringArray(activity.imTypes);
			activity.selectedIndex = R.string.card_add_im;
		} else if (v == activity.emailAddLayout) {
			activity.pendingPhoneLabels = CardEditActivity.toStringArray(activity.emailLabels);
			activity.pendingPhoneTypes = CardEditActivity.toStringArray(activity.emailTypes);
			activity.selectedIndex = R.string.card_add_email;
		}
		// A view matching no branch keeps the earlier pending arrays; missing or empty arrays mean
		// nothing is left to add, so no dialog opens.
		if (activity.pendingPhoneLabels == null || activity.pendingPhoneLabels.length == 0
				|| activity.pendingPhoneTypes == null || activity.pendingPhoneTypes.length == 0) {
			return;
		}
		new AlertDialog.Builder(activity.context).setTitle(activity.selectedIndex)
				.setItems(activity.pendingPhoneLabels, new FieldTypeChoiceListener(this)).show();
	}

	final CardEditActivity activity;
}
