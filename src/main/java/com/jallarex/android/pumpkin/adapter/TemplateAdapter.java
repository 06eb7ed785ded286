/*
 * Backs the template gallery. setItems swaps in a new list and refreshes the view. getView reuses
 * a recycled TemplateDetailView when one is passed in and fills it with the record at that
 * position.
 */
package com.jallarex.android.pumpkin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jallarex.android.pumpkin.model.DataRecord;
import com.jallarex.android.pumpkin.view.TemplateDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * The card template gallery: one TemplateDetailView (thumbnail and title) per DataRecord.
 */
public final class TemplateAdapter extends BaseAdapter {
	private final Context context;
	private List<DataRecord> items = new ArrayList<DataRecord>();

	public TemplateAdapter(Context context) {
		this.context = context;
	}

	public final void setItems(List<DataRecord> items) {
		// The list is kept, not copied, so later changes to it show only after another notify.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, ViewGroup parent) {
		// Any other kind of convertView, or none at all, gets a new view.
		TemplateDetailView view = convertView instanceof TemplateDetailView
				? (TemplateDetailView) convertView : new TemplateDetailView(context);
		view.setTemplate(items.get(position));
		return view;
	}
}
