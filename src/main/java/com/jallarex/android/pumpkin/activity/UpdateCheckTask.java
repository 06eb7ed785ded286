/*
 * An AsyncTask whose only work is the call to VersionReporter.reportVersion on a background
 * thread. It returns null and defines no onPostExecute, so nothing comes back through the task
 * itself.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.jallarex.android.pumpkin.util.VersionReporter;

/**
 * The update check of the main screen and of the update prompt: reports this app's version to
 * UpdateAPKService off the main thread. On the main screen the answer comes back through
 * MainTabActivity's UpdateHandler.
 */
final class UpdateCheckTask extends AsyncTask {

    UpdateCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        VersionReporter.reportVersion(context);
        return null;
    }

    final Context context;
}
