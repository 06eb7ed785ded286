package com.jallarex.android.pumpkin.activity;

final class AccountBindRunnable2 implements Runnable {
    final AccountBindActivity activity;

    AccountBindRunnable2(AccountBindActivity accountbindactivity)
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
