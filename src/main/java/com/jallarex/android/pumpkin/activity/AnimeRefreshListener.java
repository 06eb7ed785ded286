/*
 * Builds a new AnimeQueryTask on each refresh, because an AsyncTask instance can be executed only
 * once; the activity's joined names are its only argument.
 */
package com.jallarex.android.pumpkin.activity;

import com.jallarex.android.pumpkin.view.ItemCallback;

/**
 * Pulling the list down asks the server again for animations not stored yet.
 */
final class AnimeRefreshListener implements ItemCallback {
	private final AnimeActivity activity;

	AnimeRefreshListener(AnimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		new AnimeQueryTask(activity).execute(new String[] { activity.joinAnimeNames() });
	}
}
