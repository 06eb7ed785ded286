/*
 * Builds the app's standard dialogs: an indeterminate progress dialog that is returned unshown,
 * and a delete confirmation that is shown at once.
 */
package com.jallarex.android.pumpkin.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jallarex.android.pumpkin.R;

public final class DialogHelper {
	static boolean dialogShown = false;

	/**
	 * create a progress dialog
	 * 
	 * @param message
	 * @param context
	 * @return dialog which is just created
	 */
	public static ProgressDialog createProgressDialog(final String message, final Context context) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// The back key may dismiss it, and the caller must call show().
		dialog.setCancelable(true);
		return dialog;
	}

	public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(0);
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.delete_title);
		// OK runs listener and Cancel runs listener2; a null listener makes its button only
		// dismiss the dialog.
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setNegativeButton(android.R.string.cancel, listener2);
		// show() builds and displays the dialog in one step, so nothing is returned.
		builder.show();

	}

}
