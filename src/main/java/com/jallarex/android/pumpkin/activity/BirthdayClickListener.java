/*
 * Each click builds a fresh DatePickerDialog, so it always opens on the activity's current
 * birthYear, birthMonth and birthDay values, not on the last dialog's state.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Opens the date picker on the birthday box, starting from the stored birth date (birthMonth
 * counts from 1, the picker from 0); BirthdayPickerListener writes the picked date back.
 */
final class BirthdayClickListener implements View.OnClickListener {

	BirthdayClickListener(final CardEditActivity activity, final EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public final void onClick(final View v) {
		// Example: birthMonth 3 opens the picker at month index 2.
		new DatePickerDialog(activity.context, new BirthdayPickerListener(this, editText),
				activity.birthYear, activity.birthMonth - 1, activity.birthDay).show();
	}

	final CardEditActivity activity;
	private final EditText editText;
}
