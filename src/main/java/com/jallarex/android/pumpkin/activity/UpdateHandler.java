/*
 * Decides, for each update message, which dialog or installer intent MainTabActivity shows, and
 * first closes the settings screen's waiting dialog. Every branch touches the UI, so the messages
 * must be handled on the main looper.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Handles UpdateAPKService messages on the main looper: 1 offers the update stored as
 * "clientType,expression,versionNum,path", 2 hands the downloaded File to the package installer,
 * 3 and 4 show the failure text, 5 says the version is current.
 */
final class UpdateHandler extends Handler {

    UpdateHandler(MainTabActivity mainTabActivity) {
        activity = mainTabActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // The check started by hand from the settings screen waits behind checkVersionDialog.
        boolean byHand = SettingActivity.checkVersionDialog != null
                && SettingActivity.checkVersionDialog.isShowing();
        // byHand is read before dismiss because isShowing turns false once the dialog is
        // dismissed, and case 5 would then never show its text.
        if (byHand)
            SettingActivity.checkVersionDialog.dismiss();
        switch (message.what) {
        case 1:
            // Example: an obj of "a,b,c,d" calls showConfirmDialog("d", "b"), passing the path
            // first and then the expression.
            String info[] = message.obj.toString().split(",");
            activity.showConfirmDialog(info[3], info[1]);
            break;
        case 2:
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starts the package installer in its own task rather than in the app's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile((File) message.obj),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
            break;
        case 3:
        case 4:
            activity.showUpdateDialog(message.obj.toString());
            break;
        case 5:
            // Only a check by hand is told that nothing is newer.
            if (byHand)
                activity.showUpdateDialog(message.obj.toString());
            break;
        }
    }

    final MainTabActivity activity;
}
