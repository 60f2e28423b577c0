/*
 * Keeps the single download manager: startDownload either answers from a stored successful record,
 * runs the task at once while fewer than five are running, or marks it waiting. Terminal callbacks
 * in ListenerDispatcher remove a task from both taskQueue and mRunningTasks on the handler thread
 * and then call startWaitingTasks to fill free slots. Every notification goes to the group's
 * listeners when the group has any registered, otherwise to the global listeners.
 */
package me.ele.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.download.task.DownloadInfo;
import me.ele.download.db.DownloadDatabase;
import me.ele.download.network.HttpLoader;
import me.ele.download.network.OkHttpLoader;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Downloader2 {
    // Holds submitted tasks by group; terminal callbacks, cancelTask and the duplicate path in
    // startWaitingTasks remove them.
    final TaskQueue taskQueue;
    // Tasks currently executing, keyed by task id; its size caps concurrent downloads at 5.
    final ConcurrentHashMap<String, DownloadTask2> mRunningTasks;
    // Per-group listener lists; a group present here hides the global listeners for its tasks.
    final Map<String, List<DownloadListener2>> listenersByGroup;
    List<DownloadListener2> globalListeners;
    private final TaskExecutor taskExecutor;
    private DownloadHandler dispatcher;
    private String saveDir;
    private String tempDir;
    private HttpLoader engine;

    private Downloader2() {
        taskQueue = new TaskQueue();
        taskExecutor = TaskExecutor.getInstance();
        mRunningTasks = new ConcurrentHashMap<>();
        listenersByGroup = new ConcurrentHashMap<>();
        globalListeners = new CopyOnWriteArrayList<>();
        // The dispatcher is a Handler created here, so its callbacks run on the Looper of the
        // thread that first calls getInstance.
        dispatcher = new ListenerDispatcher(this);
    }

    // Called after each finish, fail or cancel. Synchronized so two completions cannot both
    // promote the same waiting task. Stops when no more queued than running, when 5 are running,
    // or getWaitTask returns null.
    synchronized final void startWaitingTasks() {
        // This is the live key set, so it reflects groups registered or removed while the loop
        // runs.
        Set<String> loadingGroup = listenersByGroup.keySet();

        // Example: 7 queued with 5 running stops at once; after one finishes, 6 are queued and 4
        // running, so one waiting task is started.
        while (taskQueue.getTaskCount() > mRunningTasks.size() && mRunningTasks.size() < 5) {
            DownloadTask2 task = taskQueue.getWaitTask(loadingGroup);
            if (task != null) {
                DownloadInfo info = task.getInfo();
                // A returned task whose id is already running is a duplicate: it is reported as
                // failed and dropped from the queue instead of starting twice.
                if (mRunningTasks.containsKey(info.getId())) {
                    List<DownloadListener2> downloadListeners = listenersByGroup.get(info.getGroupId());
                    if (downloadListeners != null) {
                        for (DownloadListener2 downloadListener : downloadListeners) {
                            downloadListener.onLoadFail(info.getId());
                        }
                    } else {
                        if (globalListeners != null) {
                            for (DownloadListener2 downloadListener : globalListeners) {
                                downloadListener.onLoadFail(info.getId());
                            }
                        }
                    }
                    taskQueue.removeTask(info.getGroupId(), info.getId());
                } else {
                    mRunningTasks.put(info.getId(), task);
                    taskExecutor.executeTask(task);
                }
            } else {
                break;
            }
        }
    }

    // Double-checked locking on the volatile instance field, so only one instance is built across
    // threads.
    public static Downloader2 getInstance() {
        if (instance == null) {
            synchronized (Downloader2.class) {
                if (instance == null) {
                    instance = new Downloader2();
                }
            }
        }
        return instance;
    }

    public void cancelTask(String groupId, String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            // A running task is only flagged; its worker posts the cancel, and ListenerDispatcher
            // then notifies listeners and frees the slot.
            if (mRunningTasks.containsKey(taskId)) {
                DownloadTask2 task = mRunningTasks.get(taskId);
                if (task != null) {
                    task.cancel();
                }
            } else {
                // A queued task is removed and its listeners told directly on the calling thread;
                // the database row is deleted even if no queued task matched.
                DownloadTask2 task = taskQueue.removeTask(groupId, taskId);
                if (task != null) {
                    List<DownloadListener2> downloadListeners = listenersByGroup.get(groupId);
                    if (downloadListeners != null) {
                        for (DownloadListener2 downloadListener : downloadListeners) {
                            downloadListener.onCancel(taskId);
                        }
                    } else {
                        if (globalListeners != null) {
                            for (DownloadListener2 downloadListener : globalListeners) {
                                downloadListener.onCancel(taskId);
                            }
                        }
                    }
                }
                DownloadDatabase.getInstance().deleteByTaskId(taskId);
            }
        }
    }

    public void deleteByGroup(String groupId) {
        // Only database rows are removed; running tasks and saved files are untouched.
        DownloadDatabase.getInstance().deleteByGroupId(groupId);
    }

    public void deleteTask(String groupId, String taskId) {
        // Read before cancelTask, which can delete the database row this lookup needs.
        DownloadInfo info = getDownloadInfo(taskId);
        cancelTask(groupId, taskId);
        if (info != null) {
            File file = new File(info.getSaveDir(), info.getFileName());
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    public DownloadInfo getDownloadInfo(String taskId) {
        return DownloadDatabase.getInstance().getInfo(taskId);
    }


    // Uses the default directories; the resulting config has no OkHttpClient, since the builder
    // leaves it null.
    public void init(Context context) {
        DownloadConfigBuilder builder = new DownloadConfigBuilder(context);
        DownloadConfig config = builder.build();
        init(context, config);
    }


    // Must run before startDownload, which reads saveDir, tempDir and engine and would otherwise
    // get nulls.
    public void init(Context context, DownloadConfig config) {
        this.saveDir = config.getDefaultSaveDir();
        this.tempDir = config.getDefaultTempDir();
        this.engine = new OkHttpLoader(config.getOkHttpClient());

        DownloadDatabase.getInstance().init(context);
        FileUtils.clearDir(tempDir);
    }


    /**
     * 添加全局监听
     *
     * @param listener DownloadListener
     */
    public void registerGlobalListener(DownloadListener2 listener) {
        globalListeners.add(listener);
    }

    // A listener added twice to a group is called twice per event, as ArrayList keeps duplicates.
    public void registerListener(String groupId, DownloadListener2 listener) {
        List<DownloadListener2> downloadListeners;
        if (listenersByGroup.containsKey(groupId)) {
            downloadListeners = listenersByGroup.get(groupId);
        } else {
            downloadListeners = new ArrayList<>();
        }
        downloadListeners.add(listener);
        listenersByGroup.put(groupId, downloadListeners);
    }

    public void startDownload(DownloadRequest request) {
        if (request != null) {
            DownloadInfo info = new DownloadInfo(request, saveDir);
            // The temp path is tempDir plus the current milliseconds; saveFile passes it through
            // FileUtils.getUniqueFilePath before creating the file.
            DownloadTask2 task = new DownloadTask2(engine, info, tempDir + System.currentTimeMillis(), dispatcher);

            String groupId = request.getGroupId();
            // An id already running or queued is rejected: only group listeners hear onLoadFail,
            // and global listeners get nothing.
            if (!mRunningTasks.containsKey(info.getId()) && !taskQueue.contains(groupId, info.getId())) {
                // Unless forced, a stored successful record whose file still exists answers at
                // once with the stored directory and name, which can differ from the request's
                // after a rename in moveToSaveDir.
                if (!request.isForceFromNet()) {
                    DownloadInfo databaseInfo = DownloadDatabase.getInstance().getInfo(info.getId());
                    // state 4: finished
                    if (databaseInfo != null && databaseInfo.getState() == DownloadInfo.STATE_LOAD_SUCCESS) {
                        File file = new File(databaseInfo.getSaveDir(), databaseInfo.getFileName());
                        if (file.exists()) {
                            List<DownloadListener2> downloadListeners = listenersByGroup.get(groupId);
                            if (downloadListeners != null) {
                                for (DownloadListener2 downloadListener : downloadListeners) {
                                    downloadListener.onLoadSuccess(databaseInfo.getId(),
                                            databaseInfo.getSaveDir(),
                                            databaseInfo.getFileName());
                                }
                                return;
                            } else {
                                if (globalListeners != null) {
                                    for (DownloadListener2 downloadListener : globalListeners) {
                                        downloadListener.onLoadSuccess(databaseInfo.getId(),
                                                databaseInfo.getSaveDir(),
                                                databaseInfo.getFileName());
                                    }
                                }
                                return;
                            }
                        } else {
                            // A success record whose file is gone is deleted and the file
                            // downloaded again.
                            DownloadDatabase.getInstance().deleteByTaskId(info.getId());
                        }
                    }
                }

                // The row is inserted before the task can run, since the task updates it by id.
                DownloadDatabase.getInstance().insertDownloadInfo(info);
                boolean canExecute = true;
                boolean success = taskQueue.addTask(request.getGroupId(), request.getGroupLoadingCount(), task);

                // A task is not started here when five are running or addTask returns false; it is
                // only marked waiting.
                if (mRunningTasks.size() >= 5 || !success) {
                    canExecute = false;
                }

                if (canExecute) {
                    mRunningTasks.put(info.getId(), task);
                    taskExecutor.executeTask(task);
                } else {
                    // state 2: waiting
                    info.setState(DownloadInfo.STATE_WAITING);
                    DownloadDatabase.getInstance().updateState(info.getId(), DownloadInfo.STATE_WAITING);

                    // Waiting listeners are called synchronously on the caller's thread, not
                    // through the handler.
                    List<DownloadListener2> downloadListeners = listenersByGroup.get(groupId);
                    if (downloadListeners != null) {
                        for (DownloadListener2 downloadListener : downloadListeners) {
                            downloadListener.onWait(info.getId());
                        }
                    } else {
                        if (globalListeners != null) {
                            for (DownloadListener2 downloadListener : globalListeners) {
                                downloadListener.onWait(info.getId());
                            }
                        }
                    }
                }
            } else {
                List<DownloadListener2> downloadListeners = listenersByGroup.get(groupId);
                if (downloadListeners != null) {
                    for (DownloadListener2 downloadListener : downloadListeners) {
                        downloadListener.onLoadFail(info.getId());
                    }
                }
            }
        }
    }


    /**
     * 移除全局监听
     *
     * @param downloadListener DownloadListener
     */
    public void unregisterGlobalListener(DownloadListener2 downloadListener) {
        globalListeners.remove(downloadListener);
    }

    public void unregisterListener(String groupId, DownloadListener2 listener) {
        if (listenersByGroup.containsKey(groupId)) {
            List<DownloadListener2> downloadListeners = listenersByGroup.get(groupId);
            downloadListeners.remove(listener);
            // Removing the empty list makes the group's later events fall back to the global
            // listeners.
            if (downloadListeners.isEmpty()) {
                listenersByGroup.remove(groupId);
            }
        }
    }

    private static volatile Downloader2 instance;


}
