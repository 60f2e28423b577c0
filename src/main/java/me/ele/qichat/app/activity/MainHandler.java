/*
 * Handler for the main screen that reloads its extras through initExtras on every message,
 * whatever the message holds.
 */
package me.ele.qichat.app.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.initExtras();
    }
}
