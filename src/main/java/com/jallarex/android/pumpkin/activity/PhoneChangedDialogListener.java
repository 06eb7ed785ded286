/*
 * Uses the passed Context as the Intent's package context and starts it from the activity, which
 * stays open underneath.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK on the SIM-changed notice: closes it and opens the registration screen for the new number.
 */
final class PhoneChangedDialogListener implements DialogInterface.OnClickListener {

    PhoneChangedDialogListener(MainTabActivity mainTabActivity, Context context) {
        activity = mainTabActivity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before the new screen starts, so the notice is gone when the user comes back.
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        activity.startActivity(intent);
    }

    final MainTabActivity activity;
    private final Context context;
}
