/*
 * Dialog button listener for the account binding screen that only dismisses the dialog it belongs
 * to when clicked.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class AccountBindCancelListener implements DialogInterface.OnClickListener {

    AccountBindCancelListener(AccountBindActivity accountBindActivity) {
        activity = accountBindActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final AccountBindActivity activity;
}
