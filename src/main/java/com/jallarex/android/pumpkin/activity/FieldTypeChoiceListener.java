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
		// selectedIndex holds the title id set by AddFieldClickListener, so it decides the section
		// name, the container and the add row.
		if (R.string.card_add_phone == parent.activity.selectedIndex) {
			parent.activity.pendingName = "phone";
			parent.activity.pendingContainer = parent.activity.phoneContainer;
			parent.activity.pendingEmailContainer = parent.activity.phoneAddLayout;
		} else if (R.string.card_add_personal == parent.activity.selectedIndex) {
			parent.activity.pendingName = "personal";
			parent.activity.pendingContainer = parent.activity.personalContainer;
			parent.activity.pendingEmailContainer = parent.activity.personalAddLayout;
		} else if (R.string.card_add_im == parent.activity.selectedIndex) {
			parent.activity.pendingName = "im";
			parent.activity.pendingContainer = parent.activity.imContainer;
			parent.activity.pendingEmailContainer = parent.activity.imAddLayout;
		} else if (R.string.card_add_email == parent.activity.selectedIndex) {
			parent.activity.pendingName = "email";
			parent.activity.pendingContainer = parent.activity.emailContainer;
			parent.activity.pendingEmailContainer = parent.activity.emailAddLayout;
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
			parent.activity.pendingCount = 1;
		} else if ("im".equals(parent.activity.pendingName)) {
			CardEditActivity.removeImLabel(parent.activity, which);
			parent.activity.pendingCount = CardEditActivity.networkCodeFor(parent.activity.addItemTypes[which]);
		} else if ("email".equals(parent.activity.pendingName)) {
			CardEditActivity.removeEmailLabel(parent.activity, which);
			parent.activity.pendingCount = 32;
		} else {
			parent.activity.pendingCount = 3;
		}
		// which indexes addItemTypes and addItemLabels alike, so both arrays must keep
		// the same length and order.
		parent.activity.addField(0, parent.activity.pendingEmailContainer, parent.activity.pendingContainer,
				parent.activity.pendingName, parent.activity.addItemTypes[which],
				parent.activity.addItemLabels[which], null, null, parent.activity.pendingCount);
	}

	final AddFieldClickListener parent;
}
