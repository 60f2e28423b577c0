/*
 * UI-thread task that ApkPrepareThread posts on failure to call its updater's showFailure.
 */
package me.ele.qichat.core.util;

class PrepareFailRunnable implements Runnable {

    final ApkPrepareThread thread;

    PrepareFailRunnable(ApkPrepareThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.updater.showFailure();
    }
}
