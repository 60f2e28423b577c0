/*
 * Receives the events of the single HTTP download that DownloadService runs and turns them into
 * state broadcasts for the service's current task. Each end event (cancel, done, failure) clears
 * the service's downloader and currentTask, drops the task from the queue, then starts whatever is
 * at the head of the queue, so downloads run one after another. currentTask must be nulled before
 * startTask is called, because startTask does nothing while a task is current. onStart stores the
 * running DownloadTask so the service can cancel it.
 */
package me.ele.qichat.downloadfile;

import java.io.File;

import me.ele.net.DownloadListener;
import me.ele.net.DownloadTask;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;

class DownloadCallback extends DownloadListener {

    /**
     * Shared with the service: the callback reads and writes its queue, current task and
     * downloader fields directly.
     */
    final DownloadService service;

    DownloadCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        service.downloader = null;
        if (service.currentTask != null) {
            service.broadcastState(service.currentTask.taskId, service.currentTask.url, DownloadConfig.STATE_CANCEL, 0);
            service.tasks.remove(service.currentTask);
        }
        service.currentTask = null;
        if (service.tasks != null && service.tasks.size() > 0) {
            service.startTask(service.tasks.get(0));
        }
    }

    @Override
    public void onDone() {
        super.onDone();
        service.downloader = null;
        if (service.currentTask != null) {
            // Every download writes to the same temp file, so it has to be copied out to a unique
            // name before the next task starts and overwrites it.
            File file = service.getTargetFile(service.currentTask.fileName);
            // A copy that fails is reported as a failed download, and no path is recorded.
            if (service.copyFile(DownloadConfig.tempFile, file)) {
                service.broadcastStateWithPath(service.currentTask.taskId, service.currentTask.url, DownloadConfig.STATE_LOAD_SUCCESS, 0, file.getPath());
                RoomManager.updateFileLoadState(service.currentTask.chatId, service.currentTask.chatType, service.currentTask.taskId, DownloadConfig.STATE_LOAD_SUCCESS, file.getPath());
            } else {
                service.broadcastState(service.currentTask.taskId, service.currentTask.url, DownloadConfig.STATE_LOAD_FAIL, 0);
            }
            service.tasks.remove(service.currentTask);
        }
        service.currentTask = null;
        if (service.tasks != null && service.tasks.size() > 0) {
            service.startTask(service.tasks.get(0));
        }
    }

    @Override
    public void onFailure() {
        super.onFailure();
        service.downloader = null;
        if (service.currentTask != null) {
            service.broadcastState(service.currentTask.taskId, service.currentTask.url, DownloadConfig.STATE_LOAD_FAIL, 0);
        }
        service.tasks.remove(service.currentTask);
        service.currentTask = null;
        if (service.tasks != null && service.tasks.size() > 0) {
            service.startTask(service.tasks.get(0));
        }
    }

    @Override
    public void onProgress(int progress, long contentLength) {
        super.onProgress(progress, contentLength);
        if (service.currentTask != null) {
            service.broadcastState(service.currentTask.taskId, service.currentTask.url, DownloadConfig.STATE_LOADING, progress);
        }
    }

    @Override
    public void onStart(DownloadTask task) {
        service.downloader = task;
        if (service.currentTask != null) {
            service.broadcastState(service.currentTask.taskId, service.currentTask.url, DownloadConfig.STATE_START, 0);
        }
    }
}
