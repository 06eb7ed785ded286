/*
 * Writes the date set in a picker into the given EditText as year, month and day joined by dashes.
 * It stores the same date in the activity reached through the BirthdayClickListener parent, with
 * the month changed from the picker's 0-based count to 1-based.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

final class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {

	BirthdayPickerListener(final BirthdayClickListener parent, final EditText editText) {
		this.parent = parent;
		this.editText = editText;
	}

	public final void onDateSet(final DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {

		editText.setText((new StringBuilder()).append(String.valueOf(year)).append("-")
				.append(CardEditActivity.twoDigits(monthOfYear + 1)).append("-")
				.append(CardEditActivity.twoDigits(dayOfMonth)).toString());
		parent.activity.birthYear = year;
		parent.activity.birthMonth = monthOfYear + 1;
		parent.activity.birthDay = dayOfMonth;
	}

	final BirthdayClickListener parent;
	private final EditText editText;
}
