/*
 * Holds one editable entry of the card edit screen: its section type, initial value, input view,
 * remove button, optional extra EditText, row container and position index. getValue reads the
 * current text from an EditText or Button input and returns null for empty text. getExtra reads
 * the extra EditText only when getValue has a value.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class ContactField {

	public ContactField(final CardEditActivity activity, final int index, final String type, final String value,
			final View inputView, final View button, final View extraView, final LinearLayout container) {
		this(activity, type, value, inputView, button, extraView, container);
		this.index = index;
	}

	public final int getIndex() {
		return this.index;
	}

	public final String getValue() {
		if (inputView != null) {
			String valueString = null;
			if (inputView instanceof EditText) {
				valueString = ((EditText) inputView).getText().toString();
				if (valueString == null || "".equals(valueString)) {
					return null;
				}
				return valueString;
			}
			// EditText is checked before Button. Any other input view type, or no input view,
			// gives null.
			if (inputView instanceof Button) {
				valueString = ((Button) inputView).getText().toString();
				if (valueString == null || "".equals(valueString)) {
					return null;
				}
				return valueString;
			}
		}
		return null;
	}

	public final String getExtra() {
		String extraStr = null;
		// The extra text depends on the main value. With no value, extraStr stays null even if the
		// extra field holds text.
		if (extraView != null && extraView instanceof EditText && getValue() != null) {
			extraStr = ((EditText) extraView).getText().toString();
			if (extraStr == null || "".equals(extraStr)) {
				return null;
			}
		}
		return extraStr;
	}

	private ContactField(final CardEditActivity activity, final String type, final String value, final View inputView,
			final View button, final View extraView, final LinearLayout container) {
		this.activity = activity;
		this.type = type;
		this.value = value;
		this.inputView = inputView;
		this.button = button;
		this.extraView = extraView;
		this.container = container;
	}

	final CardEditActivity activity;
	public String type;
	public String value;
	public View inputView;
	public View button;
	public View extraView;
	public LinearLayout container;
	private int index;
}
