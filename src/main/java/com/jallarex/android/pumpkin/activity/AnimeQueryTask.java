/*
 * Runs the server query on a worker thread, with the activity's progress dialog shown while it
 * runs. onPostExecute always closes the dialog and ends the pull-to-refresh state. On code 106 it
 * appends the entries of the static AnimeActivity.animationList to the activity's list, queues a
 * picture download for each and redraws the adapter. Any other code stops after the dialog and
 * refresh are closed.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.util.ImageDownloadThread;
import com.jallarex.android.pumpkin.util.ServiceFacade;

import java.util.Iterator;

/**
 * 查询服务器上的新动画，加入列表后下载动画
 */
final class AnimeQueryTask extends AsyncTask<String, Void, Object> {
	private final AnimeActivity activity;

	AnimeQueryTask(AnimeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog.show();
	}

	@Override
	protected Object doInBackground(String... params) {
		// params[0] is the known sn values joined by "~ng~"
		Integer r = ServiceFacade.queryNumber(params[0]);
		return r;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The switch unboxes r, so a null from queryNumber would throw NullPointerException there.
		Integer r = (Integer) result;
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// Called for every result, so the pulled-down header is released even when nothing new
		// came back.
		activity.listView.onRefreshComplete();
		switch (r) {
		case 106:
			// The new animations are listed at once; each picture arrives through onImageLoaded,
			// which stores it.
			for (Iterator ite = AnimeActivity.animationList.iterator(); ite.hasNext();) {
				ContactInfo animation = (ContactInfo) ite.next();
				activity.animations.add(animation);
				ImageDownloadThread.enqueue(animation.getSortKey(), animation.getNote(), "downloadPhoto");
			}
			activity.adapter.setList(activity.animations);
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
