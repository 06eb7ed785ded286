/*
 * TimerTask that, on each run, posts a fresh Message to the settings activity's settingHandler,
 * with the current count as its what. resetCount sets that count back to 0.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask {


    private CountdownTimerTask(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    CountdownTimerTask(SettingActivity settingActivity, byte unused) {
        this(settingActivity);
    }

    public final void resetCount() {
        count = 0;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = count;
        activity.settingHandler.sendMessage(message);
    }

    final SettingActivity activity;
    /**
     * Each instance creates its own Timer, and java.util.Timer starts its thread when it is
     * constructed.
     */
    Timer timer = new Timer();
    private int count = 0;
}
