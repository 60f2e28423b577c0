/*
 * handleError posts this to report a failure: it calls the callback's onFailure with the stored
 * error, but only when a callback exists and notifyFailure is true.
 */
package me.ele.qichat.utils;

/**
 * 发送录制视频失败信号
 *
 */
class FailureNotifier implements Runnable {
    final VideoRecordDialog dialog;
    final boolean notifyFailure;
    final Throwable error;

    FailureNotifier(VideoRecordDialog dialog, boolean flag, Throwable throwable) {
        this.dialog = dialog;
        notifyFailure = flag;
        error = throwable;
       
    }

    @Override
    public void run() {
        if (dialog.callback != null && notifyFailure)
            dialog.callback.onFailure(error);
    }
}
