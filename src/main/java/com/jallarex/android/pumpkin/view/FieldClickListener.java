/*
 * Acts on a detail row's value according to its type. Type 1 dials the value, 3 opens a SENDTO
 * mailto intent, 4 opens a VIEW intent and 5 opens a QQ chat; any other type, or a null value,
 * does nothing.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallarex.android.pumpkin.util.CollectionUtils;

final class FieldClickListener implements View.OnClickListener {
	final ContactFieldView owner;

	FieldClickListener(ContactFieldView contactFieldView) {
		owner = contactFieldView;
	}

	@Override
	public final void onClick(View v) {
		if (owner.value != null) {
			if (owner.type == 1) {
				CollectionUtils.dialPhone(owner.context, owner.value);
			} else if (owner.type == 3) {
				Context context = owner.context;
				String email = owner.value;
				if (CollectionUtils.isNotEmpty(email)) {
					Uri uri = Uri.parse("mailto:" + email);
					context.startActivity(new Intent("android.intent.action.SENDTO", uri));
				}
			} else if (owner.type == 4) {
				Context context = owner.context;
				String website = owner.value;
				if (CollectionUtils.isNotEmpty(website)) {
					Uri uri = Uri.parse("http://" + website);
					context.startActivity(new Intent("android.intent.action.VIEW", uri));
				}
			} else if (owner.type == 5) {
				CollectionUtils.openQqChat(owner.context, owner.value);
			}
		}
	}

}
