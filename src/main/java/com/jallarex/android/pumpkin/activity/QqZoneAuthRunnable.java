/*
 * Runnable that starts AccountBindActivity's static Tencent sign-in for the held activity each
 * time it is run.
 */
package com.jallarex.android.pumpkin.activity;

final class QqZoneAuthRunnable implements Runnable {
    final AccountBindActivity activity;

    QqZoneAuthRunnable(AccountBindActivity accountbindactivity)
    {
        activity = accountbindactivity;
    }

    /**
     * Makes one call with two fixed string arguments and nothing else.
     */
    public final void run()
    {
        AccountBindActivity.startTencentAuth(activity, "APP_ID_PLACEHOLDER", "_slef");
    }
}
