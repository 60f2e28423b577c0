/*
 * Runs file downloads in the background through DownloadManager, driven by intents that the static
 * StartDownload and CancelDownLoad helpers send with a command extra. onStartCommand dispatches on
 * that command. Each download is keyed by a digest of its URL, and that key stays in runningIds
 * until FileDownloadListener reports completion, cancellation or failure through onDownloadEnded.
 * Progress callbacks go to updateNotification, which maps each key to a notification id in a
 * static map shared by every instance. After every command and every ended download, the service
 * stops itself if no download is left running.
 */
package me.ele.qichat.ui.fileexplorer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.support.util.DigestHelper;
import com.support.util.Logger;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import me.ele.qichat.push.PushManager2;

public class FileDowloadService extends Service {
    /**
     * Extra keys and command values; the helpers below and onStartCommand must use the same
     * strings.
     */
    public final static String KEY_CMD = "download_cmd";
    public final static String CMD_ADD_DOWNLOAD = "cmd_download_add";
    public final static String CMD_CANCEL_DOWNLOAD = "cmd_download_cancel";
    public final static String KEY_URL = "download_url";
    public final static String KEY_DIRPATH = "download_dir";
    public final static String KEY_FILENAME = "download_filename";
    /**
     * One listener instance serves every task and reports back to this service.
     */
    private DownloadTaskListener listener = new FileDownloadListener(this);
    // Static, so a service started again after stopping does not reuse the ids of earlier
    // notifications.
    private static int nextNotifyId = 1;
    /**
     * Maps a task id (the URL digest) to its notification id, so every update for one download
     * uses the same id. It is created in onCreate only when null, so it outlives a stopped service
     * within the process.
     */
    private static HashMap<String, Integer> notifyIds;
    // Ids of the downloads not yet completed, cancelled or failed.
    private final HashSet<String> runningIds = new HashSet<>();
    /**
     * Newest start id. stopSelf(lastStartId) does nothing if a newer start request has arrived
     * since, so a command still on its way is not cut off.
     */
    private int lastStartId;

    public static void StartDownload(Context context, String url, String dirPath, String name) {
        Intent intent = new Intent(context, FileDowloadService.class);
        intent.putExtra(KEY_DIRPATH, dirPath);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_FILENAME, name);
        intent.putExtra(KEY_CMD, CMD_ADD_DOWNLOAD);
        context.startService(intent);
    }

    public static void CancelDownLoad(Context context, String url) {
        Intent intent = new Intent(context, FileDowloadService.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_CMD, CMD_CANCEL_DOWNLOAD);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (notifyIds == null) {
            notifyIds = new HashMap<>();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // A null intent is skipped; the service then only checks whether it can stop.
        if (intent != null) {
            String cmd = intent.getStringExtra(KEY_CMD);
            if (!TextUtils.isEmpty(cmd)) {
                if (cmd.equals(CMD_ADD_DOWNLOAD)) {
                    String url = intent.getStringExtra(KEY_URL);
                    String dirPath = intent.getStringExtra(KEY_DIRPATH);
                    String name = intent.getStringExtra(KEY_FILENAME);
                    enqueueDownload(url, dirPath, name);
                } else if (cmd.equals(CMD_CANCEL_DOWNLOAD)) {
                    String url = intent.getStringExtra(KEY_URL);
                    cancelDownload(url);
                }
            }
        }
        // After an add, the new id is in runningIds, so the service stays. After a cancel, it
        // stays until onCancel removes the id.
        stopIfIdle();
        // A killed service is started again with the intents it has not stopped for, so only
        // downloads that had not ended are started again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Called when a download completes, is cancelled or fails.
     */
    void onDownloadEnded(DownloadTask downloadTask) {
        runningIds.remove(downloadTask.getId());
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (runningIds.isEmpty()) {
            stopSelf(lastStartId);
        }
    }

    private void enqueueDownload(String url, final String dirPath, String name) {
        DownloadTask task = new DownloadTask();
        // The id is the URL digest, so cancelDownload can rebuild it from the URL alone; adding
        // the same URL twice yields one entry in runningIds.
        task.setId(DigestHelper.digest2Str(url));
        // The separator is appended because updateNotification joins the directory and the file
        // name directly.
        task.setSaveDirPath(dirPath + File.separator);
        task.setFileName(name);
        task.setUrl(url);
        // The id is added before the task is handed to DownloadManager, so an end reported during
        // addDownloadTask still finds the id to remove.
        runningIds.add(task.getId());
        DownloadManager.getInstance(this).addDownloadTask(task, listener);
    }

    private void cancelDownload(String url) {
        String id = DigestHelper.digest2Str(url);
        DownloadManager.getInstance(this).cancel(id);
    }

    void updateNotification(DownloadTask downloadTask) {
        Logger.d(FileDowloadService.class.getSimpleName(), String.format("downloadsize[%d]", downloadTask.getCompletedSize()));
        int notifyId;
        // The first update for a task claims the next id. For example, downloads A then B get 1
        // and 2, and later updates for A keep 1.
        if (notifyIds.containsKey(downloadTask.getId())) {
            notifyId = notifyIds.get(downloadTask.getId());
        } else {
            notifyId = nextNotifyId;
            nextNotifyId++;
            notifyIds.put(downloadTask.getId(), notifyId);
        }
        Logger.d(FileDowloadService.class.getSimpleName(), String.format("downloadTask.getFileName(%s)notifyid(%d)", downloadTask.getFileName(), notifyId));
        Logger.d(FileDowloadService.class.getSimpleName(), String.format("precent(%d)totalsize(%d)", (int) downloadTask.getPercent(), downloadTask.getToolSize()));
        Logger.d(FileDowloadService.class.getSimpleName(),downloadTask.getSaveDirPath() + downloadTask.getFileName());
        // Progress is sent out of a maximum of 100, with the percent truncated to int (42.7
        // becomes 42); the last argument is the saved file's full path.
        PushManager2.notificationMsg(this, downloadTask.getFileName(), notifyId, 100, (int) downloadTask.getPercent(), downloadTask.getSaveDirPath() + downloadTask.getFileName());
    }
}
