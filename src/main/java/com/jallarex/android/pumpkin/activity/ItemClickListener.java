/*
 * Passes the position of a tapped adapter item to CardEditActivity.showTemplateAt, so the template
 * at that position is shown.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	ItemClickListener(final CardEditActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		CardEditActivity.showTemplateAt(activity, position);
	}

	final CardEditActivity activity;
}
