/*
 * LongPressTask installs this as the default handler, so any uncaught throwable closes the dialog
 * through handleError and is reported to the callback.
 */
package me.ele.qichat.utils;

class RecordUncaughtHandler implements Thread.UncaughtExceptionHandler {
    final LongPressTask longPressTask;

    RecordUncaughtHandler(LongPressTask task) {
        this.longPressTask = task;
    }

    @Override
    public void uncaughtException(Thread t, Throwable throwable) {
        longPressTask.touchListener.dialog.handleError(throwable, true);
    }
}
