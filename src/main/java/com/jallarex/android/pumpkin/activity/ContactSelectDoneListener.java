/*
 * Done button of the contact select screen. It packs the adapter's selected contacts into a result
 * intent and finishes with RESULT_OK. The shape of the result depends on selectType, and for types
 * 11111 and 11113 the screen closes only while the network is connected.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jallarex.android.pumpkin.adapter.ContactAdapter;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.util.NotificationHelper;

import java.io.Serializable;
import java.util.List;

final class ContactSelectDoneListener implements View.OnClickListener {

	final ContactSelectActivity contactSelectActivity;

	ContactSelectDoneListener(ContactSelectActivity activity) {
		contactSelectActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		ContactAdapter adapter = contactSelectActivity.adapter;
		String keyword = contactSelectActivity.keyword;
		List items = adapter.getItems();
		Intent intent = new Intent();
		List<Contact> contactsList = contactSelectActivity.adapter.getSelectedContacts();
		// When the adapter's item list is null, the result becomes a cancel instead of a
		// selection.
		if (items != null) {
			// Select types 11111 to 11113 return whole Contact objects. Other types return an int
			// array of getAbId values, which is null when nothing is selected.
			if (contactSelectActivity.selectType == 11111
					|| contactSelectActivity.selectType == 11112
					|| contactSelectActivity.selectType == 11113) {
				intent.putExtra("selected_contacts", (Serializable) contactsList);
			} else {
				int size = contactsList.size();
				int[] ids;
				if (size > 0) {
					ids = new int[size];
					for (int i = 0; i < size; i++) {
						ids[i] = contactsList.get(i).getAbId();
					}
				} else {
					ids = null;
				}
				intent.putExtra("selectedIds", ids);
			}
		} else {
			intent.putExtra("canceled", true);
		}
		// Types 11111 and 11113 need a connection. When offline, the screen stays open with an
		// error dialog and the intent is dropped, so done can be pressed again.
		if (contactSelectActivity.selectType == 11111
				|| contactSelectActivity.selectType == 11113) {
			if (NotificationHelper.isNetworkConnected(contactSelectActivity.context)) {
				contactSelectActivity.setResult(Activity.RESULT_OK, intent);
				contactSelectActivity.finish();
			} else {
				NotificationHelper.showNetworkErrorDialog(contactSelectActivity.context);
			}
		} else {
			contactSelectActivity.setResult(Activity.RESULT_OK, intent);
			contactSelectActivity.finish();
		}
	}

}
