/*
 * Live search on the contacts list. Each text change filters the activity's contacts by the new
 * keyword on the UI thread, shows the match count after the search label and puts the matches into
 * the list adapter.
 */
package com.jallarex.android.pumpkin.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.util.CollectionUtils;
import com.jallarex.android.pumpkin.util.ItemSearch;

import java.util.List;

final class ContactsListSearchWatcher implements TextWatcher {

	final ContactsListActivity contactsListActivity;

	ContactsListSearchWatcher(ContactsListActivity contactslistactivity) {
		contactsListActivity = contactslistactivity;
	}

	private List results;

	@Override
	public final void afterTextChanged(Editable editable) {

	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		contactsListActivity.searchKeyword = charsequence.toString();
		results = ItemSearch.filterItems(contactsListActivity.contacts, contactsListActivity.searchKeyword);
		// A missing result list counts as 0 matches.
		if (CollectionUtils.isPresent(results)) {
			contactsListActivity.pendingCount = results.size();
		} else {
			contactsListActivity.pendingCount = 0;
		}
		// For example, 7 matches give the search label text, then a comma, a space and 7.
		contactsListActivity.searchCountText.setText((new StringBuilder()).append(contactsListActivity.getString(R.string.contact_list_searchtag)).append(", ").append(contactsListActivity.pendingCount).toString());
		// updateContacts gets false here, while ContactSearchTask passes true.
		contactsListActivity.contactAdapter.updateContacts(results, false);
		contactsListActivity.contactAdapter.notifyDataSetChanged();
	}
}
