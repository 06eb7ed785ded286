/*
 * Runnable that closes the detail activity. When the static actionType is 1, it first sets it to 2
 * and sets the static needsRefresh flag.
 */
package com.jallarex.android.pumpkin.activity;

final class ContactDetailFinishTask implements Runnable {
    ContactDetailFinishTask(final ContactDetialActivity contactdetialactivity) {
        activity = contactdetialactivity;
    }

    public final void run() {
        if (ContactDetialActivity.actionType == 1) {
            ContactDetialActivity.actionType = 2;
            ContactDetialActivity.needsRefresh = true;
        }
        activity.finish();
    }

    final ContactDetialActivity activity;
}
