/*
 * ProgressTimerTask posts this through the handler, so the progress bar is set to the tick count
 * from the handler rather than from the timer thread.
 */
package me.ele.qichat.utils;

class ProgressUpdateTask implements Runnable {
    final ProgressTimerTask progressTask;

    ProgressUpdateTask(ProgressTimerTask progressTimerTask) {
        progressTask = progressTimerTask;
       
    }

    @Override
    public void run() {
        progressTask.dialog.progressBar.setProgress(progressTask.dialog.recordSeconds);
    }
}
