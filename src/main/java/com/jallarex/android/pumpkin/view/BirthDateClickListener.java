/*
 * Opens a date picker for one edit row's birthday field. The dialog starts from the birth date
 * fields of ContactFieldView, and the picked date is handed to BirthDateSetListener with the
 * EditText to fill.
 */
package com.jallarex.android.pumpkin.view;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Click on the birthday box of an edit row: opens a date picker at the row's stored birth date;
 * BirthDateSetListener writes the picked date back.
 */
final class BirthDateClickListener implements View.OnClickListener {
	final ContactFieldView owner;
	private final EditText dateText;

	BirthDateClickListener(ContactFieldView contactFieldView, EditText editText) {
		owner = contactFieldView;
		dateText = editText;
	}

	@Override
	public final void onClick(View v) {
		// A new dialog is made on each click, so it always starts from the owner's current fields.
		// DatePickerDialog takes the month as 0 to 11, so birthMonth is read in that range.
		new DatePickerDialog(owner.context, new BirthDateSetListener(this, dateText),
				owner.birthYear, owner.birthMonth, owner.birthDay).show();
	}

}
