/*
 * Timer task that sets MainActivity's static exitPressed back to false when it fires; the stored
 * mainActivity is not read.
 */
package me.ele.qichat.app.activity;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {
    final MainActivity mainActivity;

    ResetFlagTask(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void run() {
        MainActivity.exitPressed = false;
    }
}
