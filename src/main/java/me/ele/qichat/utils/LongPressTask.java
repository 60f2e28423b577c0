/*
 * Polled every 20 ms by taskTimer, this turns a held press on the record button into a recording.
 * When the dialog is open and the latest press is older than 200 ms with no later release, it
 * starts recording and sends code 3 to show an empty progress bar.
 */
package me.ele.qichat.utils;

import java.util.TimerTask;

class LongPressTask extends TimerTask {
    final RecordTouchListener touchListener;

    LongPressTask(RecordTouchListener recordTouchListener) {
        touchListener = recordTouchListener;
    }

    @Override
    public void run() {
        Thread.setDefaultUncaughtExceptionHandler(new RecordUncaughtHandler(this));
        // 按下超过200毫秒开始录制
        if (touchListener.dialog.state == VideoRecordDialog.STATE_OPEN
                && touchListener.lastDownTime != 0
                && System.currentTimeMillis() > touchListener.lastDownTime
                && System.currentTimeMillis() - touchListener.lastDownTime > 200
                && touchListener.lastDownTime > touchListener.lastUpTime) {
            // ReleaseRecordTask takes the same lock, so a release during startRecord waits until
            // the state has reached STATE_RECORDING.
            touchListener.lock.lock();
            try {
                touchListener.dialog.slideCancelled = false;
                touchListener.dialog.state = VideoRecordDialog.STATE_RECORDING_PRE;
                touchListener.dialog.startRecord();
                touchListener.dialog.state = VideoRecordDialog.STATE_RECORDING;
                touchListener.dialog.handler.sendEmptyMessage(3);
            } finally {
                touchListener.lock.unlock();
            }
        }
    }
}
