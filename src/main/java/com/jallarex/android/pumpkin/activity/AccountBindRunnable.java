/*
 * Runnable that, when run, calls the static startTencentAuth on the given account-bind screen with
 * two fixed string arguments.
 */
package com.jallarex.android.pumpkin.activity;

final class AccountBindRunnable implements Runnable {

    final AccountBindActivity accountBindActivity;

    AccountBindRunnable(AccountBindActivity accountbindactivity) {
        accountBindActivity = accountbindactivity;
    }

    @Override
    public final void run() {
        AccountBindActivity.startTencentAuth(accountBindActivity, "YOUR_APP_ID", "_slef");
    }
}
