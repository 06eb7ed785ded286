/*
 * Mirrors a row's checkbox into the shared SelectedContacts.contacts collection, adding the row's
 * contact when checked and removing it when unchecked.
 */
package com.jallarex.android.pumpkin.view;

import android.view.View;

import com.jallarex.android.pumpkin.adapter.SelectedContacts;

final class CheckBoxClickListener implements View.OnClickListener {
	final UpdateInfoItemView owner;

	CheckBoxClickListener (UpdateInfoItemView updateInfoItemView) {
		owner = updateInfoItemView;
	}

	@Override
	public final void onClick(View v) {
		// A CheckBox toggles before its click listener runs, so isChecked already holds the new
		// state.
		if(owner.checkBox.isChecked()) {
			SelectedContacts.contacts.add(owner.contact);
		} else {
			SelectedContacts.contacts.remove(owner.contact);
		}
	}

}
