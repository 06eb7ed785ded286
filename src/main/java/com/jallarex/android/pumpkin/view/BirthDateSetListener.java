/*
 * Receives the date picked in the dialog, writes it into the text field as "yyyy-MM-dd" and stores
 * it on the view reached through the click listener's owner.
 */
package com.jallarex.android.pumpkin.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

final class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
	final BirthDateClickListener owner;
	private final EditText dateText;

	BirthDateSetListener(BirthDateClickListener birthDateClickListener,	EditText editText) {
		owner = birthDateClickListener;
		dateText = editText;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months run from 0, hence the +1: year 1990, month 2, day 5 is written as
		// "1990-03-05".
		this.dateText.setText(new StringBuilder().append(year)
				.append("-")
				.append((month + 1) >= 10 ? month + 1 : "0" + (month + 1))
				.append("-")
				.append(day >= 10 ? day : "0" + day));
		// The 1-based month is stored so that BirthDateFocusListener formats the same text when
		// focus is lost.
		owner.owner.birthYear = year ;
		owner.owner.birthMonth = month + 1;
		owner.owner.birthDay = day;

	}

}
