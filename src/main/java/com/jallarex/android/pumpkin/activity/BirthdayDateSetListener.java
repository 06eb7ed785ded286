/*
 * Receives the date from the picker that FieldTypeChoiceListener opens for a birthday type. It
 * stores the date in birthYear, birthMonth and birthDay. It then adds the field through addField,
 * using the section kept in the activity's pending fields, and removes the chosen entry from the
 * personal labels.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

	BirthdayDateSetListener(final FieldTypeChoiceListener parent, final int index) {
		this.parent = parent;
		this.index = index;
	}

	public final void onDateSet(final DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
		// DatePicker months start at 0, so monthOfYear + 1 is used both in the text value and in
		// birthMonth.
		final String value = (new StringBuilder()).append(String.valueOf(year)).append("-")
				.append(CardEditActivity.twoDigits(monthOfYear + 1)).append("-")
				.append(CardEditActivity.twoDigits(dayOfMonth)).toString();
		parent.parent.activity.birthYear = year;
		parent.parent.activity.birthMonth = monthOfYear + 1;
		parent.parent.activity.birthDay = dayOfMonth;
		parent.parent.activity.addField(0, parent.parent.activity.pendingAddLayout,
				parent.parent.activity.pendingContainer, parent.parent.activity.pendingName,
				parent.parent.activity.addItemTypes[index], parent.parent.activity.addItemLabels[index],
				value, null, 16);
		CardEditActivity.removePersonalLabel(parent.parent.activity, index);
	}

	final FieldTypeChoiceListener parent;
	private final int index;
}
