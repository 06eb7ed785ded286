/*
 * Feeds a ListView from a raw list of ContactInfo objects, drawing each one with a freshly built
 * AnimeItemView.
 */
package com.jallarex.android.pumpkin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.view.AnimeItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画列表的适配器, one AnimeItemView a row.
 */
public class AnimeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts out empty so getCount works before setList is ever called.
	 */
	private List list = new ArrayList();

	public AnimeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must. A null list counts as empty in
	 * getCount.
	 */
	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row each time: setAnime keeps the old picture when an animation has none yet.
		AnimeItemView itemView = new AnimeItemView(context);
		itemView.setAnime((ContactInfo) list.get(position));
		return itemView;
	}
}
