/*
 * When the EditText loses focus, rewrites it from the activity's stored birthYear, birthMonth and
 * birthDay as year-month-day. Text typed by hand is replaced by the date last stored.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;
import android.widget.EditText;

final class DateFieldFocusListener implements View.OnFocusChangeListener {

	DateFieldFocusListener(final CardEditActivity activity, final EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (!hasFocus) {
			editText.setText((new StringBuilder()).append(String.valueOf(activity.birthYear)).append("-")
					.append(CardEditActivity.twoDigits(activity.birthMonth)).append("-")
					.append(CardEditActivity.twoDigits(activity.birthDay)).toString());
		}
	}

	final CardEditActivity activity;
	private final EditText editText;
}
