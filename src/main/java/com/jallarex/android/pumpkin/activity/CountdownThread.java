/*
 * countdown is a field of the activity, so the thread and the activity share it. The loop
 * decrements before sending, so starting at 10 gives ten ticks one second apart. The final tick of
 * 0 makes LoginHandler reset the button.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Message;

/**
 * LoginActivity's twin of RegisterCountdownThread: posts 9 down to 0 as what 1, one per second.
 */
final class CountdownThread extends Thread {

    CountdownThread(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void run() {
        for (activity.countdown = 10; activity.countdown > 0;) {
            try {
                activity.countdown--;
                // A new Message per tick, because a sent Message belongs to the queue and cannot
                // be reused.
                Message message = new Message();
                message.what = 1;
                message.arg1 = activity.countdown;
                activity.handler.sendMessage(message);
                sleep(1000L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    final LoginActivity activity;
}
