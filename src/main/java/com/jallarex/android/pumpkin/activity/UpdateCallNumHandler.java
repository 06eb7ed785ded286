/*
 * Runs on the looper it was created on. For message what 1 it puts the List in msg.obj into the
 * activity's adapter, refreshes the adapter and then makes the list view visible. Every other
 * message is ignored.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * Shows the changed cards (msg.obj) in the list once they are sorted into new and existing.
 */
final class UpdateCallNumHandler extends Handler {
	private final UpdateCallNumInfoActivity activity;

	UpdateCallNumHandler(UpdateCallNumInfoActivity updateCallNumInfoActivity) {
		this.activity = updateCallNumInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.adapter.setItems((List) msg.obj);
			activity.adapter.notifyDataSetChanged();
			activity.listView.setVisibility(View.VISIBLE);
		}
	}
}
