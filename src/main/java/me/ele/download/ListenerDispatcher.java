/*
 * Turns task events, delivered on the handler thread, into listener calls and scheduler
 * bookkeeping. Each callback sets the in-memory state on the task's DownloadInfo and notifies the
 * group's listeners, or the global listeners when the group has none. The three terminal
 * callbacks, cancel, fail and success, then remove the task from the running map and the queue and
 * call startWaitingTasks, so a finished task frees its slot for a waiting one; start, wait and
 * progress only notify.
 */
package me.ele.download;

import java.util.List;

import me.ele.download.task.DownloadInfo;

class ListenerDispatcher extends DownloadHandler {
    /**
     * Shared with Downloader2, whose package-private maps and queue these callbacks read and
     * change.
     */
    final Downloader2 downloader;

    ListenerDispatcher(Downloader2 downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onCancel(DownloadTask2 task) {
        DownloadInfo info = task.getInfo();
        // A task without info still reaches startWaitingTasks below, so waiting tasks keep moving.
        if (info == null) {
            // nothing to do now
        } else {
            // state 6: cancelled
            info.setState(DownloadInfo.STATE_LOAD_CANCEL);
            String groupId = info.getGroupId();
            // Listeners run before the task leaves mRunningTasks, so a listener that restarts the
            // same id from here gets onLoadFail as a duplicate.
            List<DownloadListener2> downloadListeners = downloader.listenersByGroup.get(groupId);
            if (downloadListeners != null) {
                for (DownloadListener2 downloadListener : downloadListeners) {
                    downloadListener.onCancel(info.getId());
                }
            } else {
                if (downloader.globalListeners != null) {
                    for (DownloadListener2 globalListener : downloader.globalListeners) {
                        globalListener.onCancel(info.getId());
                    }
                }
            }
            // The null check matters because ConcurrentHashMap.remove throws on a null key.
            if (info.getId() != null) {
                downloader.mRunningTasks.remove(info.getId());
                downloader.taskQueue.removeTask(groupId, info.getId());
            }
        }
        // Called last, after the removals, because its loop counts mRunningTasks and would
        // otherwise still see this task as running.
        downloader.startWaitingTasks();
    }

    @Override
    public void onLoadFail(DownloadTask2 task) {
        DownloadInfo info = task.getInfo();
        if (info == null) {
            // nothing to do now
        } else {
            // state 5: failed
            info.setState(DownloadInfo.STATE_LOAD_FAIL);
            String groupId = info.getGroupId();
            List<DownloadListener2> downloadListeners = downloader.listenersByGroup.get(groupId);
            if (downloadListeners != null) {
                for (DownloadListener2 downloadListener : downloadListeners) {
                    downloadListener.onLoadFail(info.getId());
                }
            } else {
                if (downloader.globalListeners != null) {
                    for (DownloadListener2 globalListener : downloader.globalListeners) {
                        globalListener.onLoadFail(info.getId());
                    }
                }
            }
            if (info.getId() != null) {
                downloader.mRunningTasks.remove(info.getId());
                downloader.taskQueue.removeTask(groupId, info.getId());
            }
        }
        downloader.startWaitingTasks();
    }

    @Override
    public void onLoadSuccess(DownloadTask2 task) {
        DownloadInfo info = task.getInfo();
        if (info == null) {
            // nothing to do now
        } else {
            // state 4: finished
            info.setState(DownloadInfo.STATE_LOAD_SUCCESS);
            String groupId = info.getGroupId();
            List<DownloadListener2> downloadListeners = downloader.listenersByGroup.get(groupId);
            if (downloadListeners != null) {
                for (DownloadListener2 downloadListener : downloadListeners) {
                    downloadListener.onLoadSuccess(info.getId(), info.getSaveDir(), info.getFileName());
                }
            } else {
                if (downloader.globalListeners != null) {
                    for (DownloadListener2 globalListener : downloader.globalListeners) {
                        globalListener.onLoadSuccess(info.getId(), info.getSaveDir(), info.getFileName());
                    }
                }
            }
            if (info.getId() != null) {
                downloader.mRunningTasks.remove(info.getId());
                downloader.taskQueue.removeTask(groupId, info.getId());
            }
        }
        downloader.startWaitingTasks();
    }

    @Override
    public void onProgress(DownloadTask2 task, int progress, int speed) {
        DownloadInfo info = task.getInfo();
        if (info == null) {
            // nothing to do now
        } else {
            // state 3: in progress
            info.setState(DownloadInfo.STATE_LOADING);
            String groupId = info.getGroupId();
            List<DownloadListener2> downloadListeners = downloader.listenersByGroup.get(groupId);
            // speed is already the per-millisecond value computed by the task, passed on
            // unchanged.
            if (downloadListeners != null) {
                for (DownloadListener2 downloadListener : downloadListeners) {
                    downloadListener.onProgress(info.getId(), progress, speed);
                }
            } else {
                if (downloader.globalListeners != null) {
                    for (DownloadListener2 globalListener : downloader.globalListeners) {
                        globalListener.onProgress(info.getId(), progress, speed);
                    }
                }
            }
        }
    }

    @Override
    public void onStart(DownloadTask2 task) {
        DownloadInfo info = task.getInfo();
        if (info == null) {
            // nothing to do now
        } else {
            // state 1: started
            info.setState(DownloadInfo.STATE_START);
            String groupId = info.getGroupId();
            List<DownloadListener2> downloadListeners = downloader.listenersByGroup.get(groupId);
            if (downloadListeners != null) {
                for (DownloadListener2 downloadListener : downloadListeners) {
                    downloadListener.onStart(info.getId());
                }
            } else {
                if (downloader.globalListeners != null) {
                    for (DownloadListener2 globalListener : downloader.globalListeners) {
                        globalListener.onStart(info.getId());
                    }
                }
            }
        }
    }

    @Override
    public void onWait(DownloadTask2 task) {
        DownloadInfo info = task.getInfo();
        if (info == null) {
            // nothing to do now
        } else {
            // state 2: waiting
            info.setState(DownloadInfo.STATE_WAITING);
            String groupId = info.getGroupId();
            List<DownloadListener2> downloadListeners = downloader.listenersByGroup.get(groupId);
            if (downloadListeners != null) {
                for (DownloadListener2 downloadListener : downloadListeners) {
                    downloadListener.onWait(info.getId());
                }
            } else {
                if (downloader.globalListeners != null) {
                    for (DownloadListener2 globalListener : downloader.globalListeners) {
                        globalListener.onWait(info.getId());
                    }
                }
            }
        }
    }
}
