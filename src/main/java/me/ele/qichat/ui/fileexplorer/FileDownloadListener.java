/*
 * Relays DownloadManager callbacks for every task to the service. Progress and completion refresh
 * the notification. Completion, cancellation and errors call onDownloadEnded, so the task leaves
 * runningIds and the service can stop. Pause, prepare and start are only logged.
 */
package me.ele.qichat.ui.fileexplorer;

import com.support.util.Logger;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

class FileDownloadListener implements DownloadTaskListener {
    final FileDowloadService service;

    FileDownloadListener(FileDowloadService fileDowloadService) {
        service = fileDowloadService;
    }

    @Override
    public void onCancel(DownloadTask downloadTask) {
        Logger.d(FileDowloadService.class.getSimpleName(), downloadTask.getFileName() + ":onCancel");
        service.onDownloadEnded(downloadTask);
    }

    @Override
    public void onCompleted(DownloadTask downloadTask) {
        // The notification is updated first, so the final percent is posted before onDownloadEnded
        // may stop the service.
        service.updateNotification(downloadTask);
        service.onDownloadEnded(downloadTask);
    }

    @Override
    public void onDownloading(DownloadTask downloadTask) {
        service.updateNotification(downloadTask);
    }

    @Override
    public void onError(DownloadTask downloadTask, int errorCode) {
        Logger.d(FileDowloadService.class.getSimpleName(), downloadTask.getFileName() + ":onError:" + errorCode);
        service.onDownloadEnded(downloadTask);
    }

    @Override
    public void onPause(DownloadTask downloadTask) {
        // A paused task is not ended, so its id stays in runningIds and keeps the service running.
        Logger.d(FileDowloadService.class.getSimpleName(), downloadTask.getFileName() + ":onPause");
    }

    @Override
    public void onPrepare(DownloadTask downloadTask) {
        Logger.d(FileDowloadService.class.getSimpleName(), downloadTask.getFileName() + ":onPrepare");
    }

    @Override
    public void onStart(DownloadTask downloadTask) {
        Logger.d(FileDowloadService.class.getSimpleName(), downloadTask.getFileName() + ":onStart");
    }
}
