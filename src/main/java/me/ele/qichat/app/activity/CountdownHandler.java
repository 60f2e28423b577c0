/*
 * Drives the resend countdown one second at a time. Each message shows the remaining seconds,
 * disables timeNotice, decrements countdown and schedules the next message through waitHandler. At
 * zero it restores the hint text and re-enables the control. Starting from 60, the label reads 60s
 * down to 1s, and the 61st message restores the hint.
 */
package me.ele.qichat.app.activity;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final RestorePwdActivity restoreActivity;

    CountdownHandler(RestorePwdActivity activity) {
        restoreActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Clearing queued what-0 messages first keeps a single chain alive when a new countdown is
        // started while one is pending.
        removeMessages(0);

        if (restoreActivity.countdown > 0) {
            restoreActivity.timeNotice.setText(restoreActivity.countdown + "s后重新发送");
            restoreActivity.timeNotice.setEnabled(false);
            --restoreActivity.countdown;
            restoreActivity.waitHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            restoreActivity.timeNotice.setText(restoreActivity.timeNotice.getHint());
            restoreActivity.timeNotice.setEnabled(true);
        }
    }
}
