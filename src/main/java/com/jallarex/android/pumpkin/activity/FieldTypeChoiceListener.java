package com.jallarex.android.pumpkin.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.jallarex.android.pumpkin.R;

/**
 * Handles the item picked in the field type chooser and adds the matching field to its section.
 */
final class FieldTypeChoiceListener implements DialogInterface.OnClickListener {

	FieldTypeChoiceListener(final AddFieldClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// addTitleId holds the title id set by AddFieldClickListener, so it decides the section
		// name, the container and the add row.
		if (R.string.card_add_phone == parent.activity.addTitleId) {
			parent.activity.pendingName = "phone";
			parent.activity.pendingContainer = parent.activity.phoneContainer;
			parent.activity.pendingAddLayout = parent.activity.phoneAddLayout;
		} else if (R.string.card_add_personal == parent.activity.addTitleId) {
			parent.activity.pendingName = "personal";
			parent.activity.pendingContainer = parent.activity.personalContainer;
			parent.activity.pendingAddLayout = parent.activity.personalAddLayout;
		} else if (R.string.card_add_im == parent.activity.addTitleId) {
			parent.activity.pendingName = "im";
			parent.activity.pendingContainer = parent.activity.imContainer;
			parent.activity.pendingAddLayout = parent.activity.imAddLayout;
		} else if (R.string.card_add_email == parent.activity.addTitleId) {
			parent.activity.pendingName = "email";
			parent.activity.pendingContainer = parent.activity.emailContainer;
			parent.activity.pendingAddLayout = parent.activity.emailAddLayout;
		}
		// Nothing is added until both a section name and a container are known.
		if (parent.activity.pendingName == null || parent.activity.pendingContainer == null) {
			return;
		}
		// A birthday type opens a date picker first, starting from the stored birth date
		// (birthMonth counts from 1, the picker from 0); BirthdayDateSetListener adds the field
		// once a date is set.
		if (parent.activity.addItemTypes[which].equals("birthday")) {
			(new DatePickerDialog(parent.activity.context, new BirthdayDateSetListener(this, which),
					parent.activity.birthYear, parent.activity.birthMonth - 1, parent.activity.birthDay)).show();
			return;
		}
		// The last number passed to addField depends on the section: 1 for personal, the network
		// code for im, 32 for email and 3 for phone.
		if ("personal".equals(parent.activity.pendingName)) {
			CardEditActivity.removePersonalLabel(parent.activity, which);
			parent.activity.pendingInputType = 1;
		} else if ("im".equals(parent.activity.pendingName)) {
			CardEditActivity.removeImLabel(parent.activity, which);
			parent.activity.pendingInputType = CardEditActivity.networkCodeFor(parent.activity.addItemTypes[which]);
		} else if ("email".equals(parent.activity.pendingName)) {
			CardEditActivity.removeEmailLabel(parent.activity, which);
			parent.activity.pendingInputType = 32;
		} else {
			parent.activity.pendingInputType = 3;
		}
		// which indexes addItemTypes and addItemLabels alike, so both arrays must keep
		// the same length and order.
		parent.activity.addField(0, parent.activity.pendingAddLayout, parent.activity.pendingContainer,
				parent.activity.pendingName, parent.activity.addItemTypes[which],
				parent.activity.addItemLabels[which], null, null, parent.activity.pendingInputType);
	}

	final AddFieldClickListener parent;
}
