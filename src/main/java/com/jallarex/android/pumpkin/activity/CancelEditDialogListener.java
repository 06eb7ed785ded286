/*
 * Asks the user to confirm leaving the contact editor. A click builds an alert whose OK button
 * goes to CancelEditConfirmListener, which closes the activity, and whose back button uses
 * CancelEditDismissListener, which does nothing.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

import com.jallarex.android.pumpkin.R;

final class CancelEditDialogListener implements View.OnClickListener {

    
	public void onClick(final View view) {
		new android.app.AlertDialog.Builder(activity.context)
				.setTitle(R.string.contact_edit_attention)
				.setMessage(R.string.contact_edit_cancel)
				.setPositiveButton(R.string.ok,
						new CancelEditConfirmListener(this))
				.setNegativeButton(R.string.back_button,
						new CancelEditDismissListener(this)).show();
	}

	CancelEditDialogListener(final ContactDetialActivity contactdetialactivity) {
		activity = contactdetialactivity;
    }

    final ContactDetialActivity activity;

}
