/*
 * Calls finish on the held activity for every click, whichever view was tapped, and returns to the
 * screen below it.
 */
package com.jallarex.android.pumpkin.activity;

import android.view.View;

/**
 * The Sync screen's title-bar back: closes the screen.
 */
final class SettingSyncCloseClickListener implements View.OnClickListener {

    SettingSyncCloseClickListener(SettingSyncOrRestoreActivity settingSyncOrRestoreActivity) {
        activity = settingSyncOrRestoreActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    final SettingSyncOrRestoreActivity activity;
}
