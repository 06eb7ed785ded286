/*
 * Passing true lets cancel interrupt the thread running shareTask; a null shareTask, when no
 * upload was started, is skipped.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog cancels the running signature upload.
 */
final class CancelTaskListener implements DialogInterface.OnCancelListener {

    CancelTaskListener(HalveListActivity halveListActivity) {
        activity = halveListActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.shareTask != null) {
            activity.shareTask.cancel(true);
        }
    }

    final HalveListActivity activity;
}
