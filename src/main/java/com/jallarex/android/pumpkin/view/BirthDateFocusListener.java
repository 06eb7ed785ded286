/*
 * Turns the birth date held in the owning ContactFieldView back into "yyyy-MM-dd" text whenever
 * the date field loses focus; BirthDateSetListener is what keeps those fields current.
 */
package com.jallarex.android.pumpkin.view;

import android.view.View;
import android.widget.EditText;

final class BirthDateFocusListener implements View.OnFocusChangeListener {
	final ContactFieldView owner;
	private final EditText dateText;

	BirthDateFocusListener(ContactFieldView contactFieldView, EditText editText) {
		owner = contactFieldView;
		dateText = editText;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Months and days below 10 get a leading zero, so year 1980, month 3, day 7 gives
		// "1980-03-07".
		if (hasFocus == false) {
			dateText.setText(new StringBuilder().append(owner.birthYear)
					.append("-")
					.append((owner.birthMonth) >= 10 ? owner.birthMonth : "0" + (owner.birthMonth))
					.append("-")
					.append((owner.birthDay) >= 10 ? owner.birthDay: "0" + (owner.birthDay)));
		}

	}

}
