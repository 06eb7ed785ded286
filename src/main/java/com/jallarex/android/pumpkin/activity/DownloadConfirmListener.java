/*
 * Dismisses the dialog first, then starts StartUpdateServiceTask on a new background thread with
 * this listener and the URL.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

/**
 * OK on the update offer: starts the download of the given URL through StartUpdateServiceTask.
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    DownloadConfirmListener(MainTabActivity mainTabActivity, String url) {
        activity = mainTabActivity;
        downloadUrl = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A new Thread keeps the UI thread free; each OK press starts another one.
        new Thread(new StartUpdateServiceTask(this, downloadUrl)).start();
    }

    final MainTabActivity activity;
    private final String downloadUrl;
}
