/*
 * Runnable that starts UpdateAPKService through the owning listener's activity. It passes
 * update_msg 2 and the download URL given at construction.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;

import com.jallarex.android.pumpkin.service.UpdateAPKService;

final class StartUpdateServiceTask implements Runnable {

    StartUpdateServiceTask(DownloadConfirmListener downloadConfirmListener, String url) {
        owner = downloadConfirmListener;
        downloadUrl = url;
    }

    @Override
    public final void run() {
        // Nothing starts until run is called, so the caller decides when and on which thread the
        // service is launched.
        Intent intent = new Intent();
        intent.setClass(owner.activity.context, UpdateAPKService.class);
        intent.putExtra("update_msg", 2);
        intent.putExtra("downloadurl", downloadUrl);
        owner.activity.startService(intent);
    }

    final DownloadConfirmListener owner;
    private final String downloadUrl;
}
