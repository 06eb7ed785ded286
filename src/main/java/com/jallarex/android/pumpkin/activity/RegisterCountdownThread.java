/*
 * Thread that counts the register screen's countdown down from 10. It sends one message per second
 * with what 1 and the remaining seconds in arg1.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Message;

final class RegisterCountdownThread extends Thread {

    RegisterCountdownThread(RegisterActivity registerActivity) {
        activity = registerActivity;
    }

    @Override
    public final void run() {
        // The counter lives on the activity and is read again on each pass. The ticks carry 9 down
        // to 0, and the final 0 is what RegisterHandler treats as the reset signal.
        for (activity.countdown = 10; activity.countdown > 0;) {
            try {
                activity.countdown--;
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

    final RegisterActivity activity;
}
