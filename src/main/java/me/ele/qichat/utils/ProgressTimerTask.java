/*
 * Ticks every 50 ms on progressTimer during recording. It counts ticks, posts a progress-bar
 * update, and at 300 ticks (15 seconds) cancels its own timer and sends code 1, which
 * handleMessage treats as finishing the clip.
 */
package me.ele.qichat.utils;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final VideoRecordDialog dialog;

    ProgressTimerTask(VideoRecordDialog dialog) {
        this.dialog = dialog;
       
    }

    @Override
    public void run() {
        dialog.recordSeconds++;
        dialog.handler.post(new ProgressUpdateTask(this));
        if (dialog.recordSeconds == 300) {
            Message msg = new Message();
            msg.what = 1;
            dialog.progressTimer.cancel();
            dialog.handler.sendMessage(msg);
           
        }
    }
}
