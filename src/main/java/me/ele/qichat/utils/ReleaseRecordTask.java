/*
 * Runs on the executor when the button is released before recording has fully started. Holding the
 * listener's lock, it waits for startRecord, then cancels on a slide-out. Otherwise it sends code
 * 4 to finish the clip if there are at least 60 ticks, or cancels and sends code 5 for the
 * too-short toast.
 */
package me.ele.qichat.utils;

class ReleaseRecordTask implements Runnable {
    final RecordTouchListener touchListener;

    ReleaseRecordTask(RecordTouchListener recordTouchListener) {
        touchListener = recordTouchListener;

    }

    @Override
    public void run() {
        touchListener.lock.lock();
        if (touchListener.dialog.progressTimer != null) {
            touchListener.dialog.progressTimer.cancel();
        }
        if (touchListener.dialog.slideCancelled) {// 手指移出按钮，取消发送
            touchListener.dialog.cancelRecord();
        } else {// 发送消息
            if (touchListener.dialog.recordSeconds >= 60) {
                touchListener.dialog.handler.sendEmptyMessage(4);
            } else {
                touchListener.dialog.cancelRecord();
                touchListener.dialog.handler.sendEmptyMessage(5);
            }
        }
        touchListener.lock.unlock();

    }
}
