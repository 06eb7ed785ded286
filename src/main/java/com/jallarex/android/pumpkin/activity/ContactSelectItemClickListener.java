/*
 * Row click handler for the contact select list. For rows that are a ContactItemView, it passes
 * the row's current check-box state to the adapter's onItemChecked, and it ignores other row
 * views.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jallarex.android.pumpkin.view.ContactItemView;

final class ContactSelectItemClickListener implements AdapterView.OnItemClickListener {

	final ContactSelectActivity contactSelectActivity;

	ContactSelectItemClickListener(ContactSelectActivity contactselectactivity) {
		contactSelectActivity = contactselectactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (view instanceof ContactItemView) {
			ContactItemView contactitemview = (ContactItemView) view;
			boolean flag = contactitemview.getCheckBox().isChecked();
			contactSelectActivity.adapter.onItemChecked(flag, contactitemview);
		}
	}
}
