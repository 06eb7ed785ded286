/*
 * Background task that stores the current time in milliseconds, as a decimal string, under the
 * "updatetime" preference and then reports the app version through VersionReporter. It returns
 * null and has no UI-thread step.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;

import com.jallarex.android.pumpkin.util.PreferenceUtil;
import com.jallarex.android.pumpkin.util.VersionReporter;

final class ClearCacheTask extends AsyncTask {

    ClearCacheTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    private Void saveUpdateTime() {
        PreferenceUtil.setPreference(activity.context, "updatetime",
                (new StringBuilder()).append(System.currentTimeMillis()).toString());
        VersionReporter.reportVersion(activity.context);
        return null;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return saveUpdateTime();
    }

    final SettingActivity activity;
}
