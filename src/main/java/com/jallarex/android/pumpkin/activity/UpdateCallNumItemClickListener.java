/*
 * Handles taps on the update list. It reads the tapped contact back through the AdapterView,
 * starts UpdateDetialInfoActivity with that contact as the "updateDetailInfo" extra, and finishes
 * this activity straight after.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallarex.android.pumpkin.model.FavoriteContact;

/**
 * Opens the tapped card's details. The details screen's back key opens this list again, so the
 * list closes here.
 */
final class UpdateCallNumItemClickListener implements AdapterView.OnItemClickListener {
	private final UpdateCallNumInfoActivity activity;

	UpdateCallNumItemClickListener(UpdateCallNumInfoActivity updateCallNumInfoActivity) {
		this.activity = updateCallNumInfoActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavoriteContact contact = (FavoriteContact) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity.context, UpdateDetialInfoActivity.class);
		// The details screen has to read the contact under this same key.
		intent.putExtra("updateDetailInfo", contact);
		activity.startActivity(intent);
		activity.finish();
	}
}
