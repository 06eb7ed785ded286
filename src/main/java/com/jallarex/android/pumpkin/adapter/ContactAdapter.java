/*
 * Builds a flat row list for a ListView. updateContacts walks the contacts in their given order
 * and inserts a letter String before each run of contacts that starts a new letter; getView draws
 * the two kinds of row with separately recycled view types. The selected list is kept apart from
 * the rows and survives updateContacts. onItemChecked, selectAll and selectNone change it, and
 * getView reads it to set each box.
 */
package com.jallarex.android.pumpkin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.view.AlphabetHeaderView;
import com.jallarex.android.pumpkin.view.ContactItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows (ContactItemView) under a letter row (AlphabetHeaderView, the item is its String)
 * wherever the first letter of the family-name key changes. With check boxes, the checked
 * contacts are kept across updates; contacts marked with markDirty come checked.
 */
public final class ContactAdapter extends BaseAdapter {
	private final Context context;
	private final boolean useDisplayName;
	/**
	 * This can change on every updateContacts call; getView then replaces any recycled row that
	 * was built for the other mode.
	 */
	private boolean checkable;
	private List items = new ArrayList();
	private final List<Contact> selected = new ArrayList<Contact>();

	public ContactAdapter(Context context, List contacts, boolean checkable) {
		this(context, contacts, checkable, false);
	}

	/** Checkable rows that show the number, one row per number. */
	public ContactAdapter(Context context, List contacts) {
		this(context, contacts, true, true);
	}

	private ContactAdapter(Context context, List contacts, boolean checkable, boolean useDisplayName) {
		this.context = context;
		this.useDisplayName = useDisplayName;
		updateContacts(contacts, checkable);
	}

	/** The letter row of a contact: its family-name key's first letter, or "#". */
	private static String letterOf(Contact contact) {
		String key = contact.getFamilyName();
		// Example: the key "zhang" gives 'Z'. A null or empty key, or one that starts with a digit
		// or a non-Latin letter, ends up as "#".
		char c = key == null || key.length() == 0 ? '#' : Character.toUpperCase(key.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/** Shows the contacts (null shows none), in their order. */
	public final void updateContacts(List contacts, boolean checkable) {
		this.checkable = checkable;
		List rows = new ArrayList();
		String letter = null;
		for (int i = 0; contacts != null && i < contacts.size(); i++) {
			Contact contact = (Contact) contacts.get(i);
			// A letter row is added only when the letter differs from the previous contact's.
			// Input that is not sorted by letter therefore repeats headers: letters A, B, A give
			// three letter rows.
			if (!letterOf(contact).equals(letter)) {
				letter = letterOf(contact);
				rows.add(letter);
			}
			rows.add(contact);
			// A dirty contact is added once and is never removed here. A contact the user
			// unchecked is checked again the next time it arrives dirty.
			if (contact.isDirty() && !selected.contains(contact)) {
				selected.add(contact);
			}
		}
		items = rows;
		notifyDataSetChanged();
	}

	public final List getItems() {
		return items;
	}

	public final List<Contact> getSelectedContacts() {
		// Returns a copy, so callers cannot change the selection by editing the result.
		return new ArrayList<Contact>(selected);
	}

	/** A click on a row whose box showed wasChecked: the box and the selection flip. */
	public final void onItemChecked(boolean wasChecked, ContactItemView view) {
		view.getCheckBox().setChecked(!wasChecked);
		if (wasChecked) {
			selected.remove(view.getContact());
		} else if (!selected.contains(view.getContact())) {
			selected.add(view.getContact());
		}
	}

	/**
	 * Does not notify the list, so boxes already on screen show the change only after the list is
	 * redrawn.
	 */
	public final void selectAll() {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof Contact && !selected.contains(items.get(i))) {
				selected.add((Contact) items.get(i));
			}
		}
	}

	public final void selectNone() {
		selected.clear();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		Object item = items.get(position);
		return item instanceof Contact ? ((Contact) item).getAbId() : -1L;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		// Returns 0 for letter rows and 1 for contact rows. These match the two types from
		// getViewTypeCount, so the ListView only hands back a recycled view of the same kind.
		return items.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		if (item instanceof String) {
			if (convertView instanceof AlphabetHeaderView) {
				((AlphabetHeaderView) convertView).setLetter((String) item);
				return convertView;
			}
			return new AlphabetHeaderView(context, (String) item);
		}
		ContactItemView view;
		// A recycled contact row is reused only when the presence of its check box matches the
		// current mode, because only checkable rows have a box.
		if (convertView instanceof ContactItemView && (((ContactItemView) convertView).getCheckBox() != null) == checkable) {
			view = (ContactItemView) convertView;
		} else {
			view = new ContactItemView(context, checkable, useDisplayName);
		}
		view.setContact((Contact) item);
		if (checkable) {
			view.getCheckBox().setChecked(selected.contains(item));
		}
		return view;
	}
}
