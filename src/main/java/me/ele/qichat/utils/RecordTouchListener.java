/*
 * Record-button touch handler that works with LongPressTask: a press only stamps a time, and the
 * 20 ms poller decides when recording starts. A release ends a recording: a slide-out or fewer
 * than 60 ticks cancels it, otherwise the clip is finished. A move toggles slide-to-cancel.
 */
package me.ele.qichat.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

class RecordTouchListener implements View.OnTouchListener {
    /**
     * Times in epoch ms; LongPressTask starts recording only while lastDownTime is newer than
     * lastUpTime.
     */
    long lastDownTime;
    long lastUpTime;
    final VideoRecordDialog dialog;
    TimerTask pollTask;
    /**
     * Shared with LongPressTask and ReleaseRecordTask, so a release waits for any recording start
     * in progress.
     */
    ReentrantLock lock;

    RecordTouchListener(VideoRecordDialog dialog) {
        this.dialog = dialog;
        pollTask = new LongPressTask(this);
        lock = new ReentrantLock();
        // Creating this listener starts the poller at once, repeating every 20 ms until
        // ReleaseTask cancels taskTimer.
        dialog.taskTimer.schedule(pollTask, 0, 20);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (dialog.focusingTip != null)
                    dialog.focusingTip.setVisibility(View.GONE);
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                lastUpTime = System.currentTimeMillis();
                dialog.messageText.setVisibility(View.GONE);
                dialog.progressBar.setProgress(0);
                dialog.progressBar.setVisibility(View.GONE);
                // The release arrived while startRecord may still be running on the timer thread,
                // so the decision goes to the executor, where it waits for the lock.
                if (dialog.state == VideoRecordDialog.STATE_RECORDING_PRE) {
                    dialog.executor.execute(new ReleaseRecordTask(this));
                } else if (dialog.state == VideoRecordDialog.STATE_RECORDING) {
                    if (dialog.progressTimer != null) {
                        dialog.progressTimer.cancel();
                    }
                    dialog.progressBar.setVisibility(View.INVISIBLE);

                    if (dialog.slideCancelled) {
                        dialog.cancelRecord();
                    } else {
                        // 60 ticks of 50 ms is 3 seconds, matching the toast; for example, a
                        // release after 2 s has 40 ticks and cancels.
                        if (dialog.recordSeconds >= 60) {
                            dialog.onSuccessRecord();
                        } else {
                            dialog.cancelRecord();
                            int videoRecordMinSeconds = 3;
                            Toast.makeText(dialog.activity, "录制时间少于" + videoRecordMinSeconds + "秒", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A point inside the button's own bounds shows the slide-up hint; anywhere else,
                // including above it, arms cancellation for the release.
                if (event.getX() > 0 && event.getX() < dialog.startRecordPanel.getWidth() && event.getY() > 0
                        && event.getY() < dialog.startRecordPanel.getHeight()) {
                    dialog.showPressMessage();
                    dialog.slideCancelled = false;
                } else {
                    // 手指移除控件范围，取消录制
                    dialog.cancelAnimations();
                    dialog.slideCancelled = true;
                }
                break;
        }
        return true;
    }
}
