/*
 * Sends an sms to a detail row's value when its sms icon is clicked; nothing happens when the
 * value is null.
 */
package com.jallarex.android.pumpkin.view;

import android.view.View;

import com.jallarex.android.pumpkin.util.CollectionUtils;

final class PhoneClickListener implements View.OnClickListener {
	final ContactFieldView owner;

	PhoneClickListener(ContactFieldView contactFieldView) {
		owner = contactFieldView;
	}

	@Override
	public final void onClick(View v) {
		if (owner.value != null) {
			CollectionUtils.sendSms(owner.context, owner.value);
		}
	}
	
}
