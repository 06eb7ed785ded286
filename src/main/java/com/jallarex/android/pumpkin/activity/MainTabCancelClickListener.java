/*
 * Dialog button listener for the main tab screen that cancels its dialog, which also fires any
 * cancel listener set on that dialog.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

final class MainTabCancelClickListener implements DialogInterface.OnClickListener {

    MainTabCancelClickListener(MainTabActivity mainTabActivity) {
        activity = mainTabActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final MainTabActivity activity;
}
