/*
 * An adapter over the rows given to setItems. The chosen contacts live in the static contacts
 * list, and getSelected hands out that list itself rather than a copy. Constructing any adapter
 * empties the list for everyone who holds it.
 */
package com.jallarex.android.pumpkin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jallarex.android.pumpkin.model.FavoriteContact;
import com.jallarex.android.pumpkin.view.UpdateInfoItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of UpdateCallNumInfoActivity (UpdateInfoItemView). A row's check box adds its contact to,
 * or removes it from, the shared contacts list; a new adapter starts with none.
 */
public final class SelectedContacts extends BaseAdapter {
	/**
	 * Static, so the selection is shared by all instances and outlives any single adapter.
	 */
	public static List<FavoriteContact> contacts = new ArrayList<FavoriteContact>();
	private final Context context;
	private List items = new ArrayList();

	public SelectedContacts(Context context) {
		this.context = context;
		contacts.clear();
	}

	public static List<FavoriteContact> getSelected() {
		return contacts;
	}

	public final void setItems(List items) {
		// There is no notifyDataSetChanged here, so the caller must call it after setting the
		// items.
		this.items = items;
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and refilled, so setContact has to set everything the row
		// shows.
		UpdateInfoItemView view = convertView instanceof UpdateInfoItemView ? (UpdateInfoItemView) convertView
				: new UpdateInfoItemView(context);
		view.setContact((FavoriteContact) items.get(position));
		return view;
	}
}
