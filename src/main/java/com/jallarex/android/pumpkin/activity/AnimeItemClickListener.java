/*
 * Turns a tap on a list row into an Intent for AnimeDetailActivity that carries the row's
 * animation object.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallarex.android.pumpkin.view.AnimeItemView;

/**
 * Opens the detail screen of the animation in the tapped row.
 */
final class AnimeItemClickListener implements AdapterView.OnItemClickListener {
	private final AnimeActivity activity;

	AnimeItemClickListener(AnimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity.context, AnimeDetailActivity.class);
		// The cast expects every row view the adapter hands out to be an AnimeItemView; any other
		// view type throws ClassCastException here.
		intent.putExtra("animation", ((AnimeItemView) view).getAnime());
		activity.startActivity(intent);
	}
}
