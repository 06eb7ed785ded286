package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.util.VersionReporter;

/**
 * The main screen's update check: reports this app's version to UpdateAPKService off the main
 * thread. The answer comes back through MainTabActivity's UpdateHandler.
 */
final class UpdateCheckTask extends AsyncTask {

    UpdateCheckTask(MainTabActivity mainTabActivity) {
        activity = mainTabActivity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        VersionReporter.reportVersion(activity.context);
        return null;
    }

    final MainTabActivity activity;
}
