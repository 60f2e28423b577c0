/*
 * Runs a queue of chat file downloads inside an Android Service, one at a time, and reports each
 * state change as a DOWNLOAD_ACTION broadcast. Callers use the static helpers, which send start,
 * cancel or status commands through startService to onStartCommand. addTask queues a task and
 * starts it when nothing is current. The running transfer goes through HttpClient into the shared
 * temp file, and DownloadCallback handles its events, copying the result to a free name in the
 * download directory and starting the next queued task. The running task stays at index 0 of tasks
 * until it ends.
 */
package me.ele.qichat.downloadfile;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.net.DownloadListener;
import me.ele.net.HttpClient;
import me.ele.net.DownloadTask;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Queue of work whose head is the current task while one runs; CopyOnWriteArrayList lets
     * cancelTask remove an entry while iterating.
     */
    List<DownloadTask2> tasks;

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadConfig.initDirs(this);
        tasks = new CopyOnWriteArrayList<>();
    }

    /**
     * Non-null from startTask until DownloadCallback ends the task; startTask refuses to run while
     * it is set.
     */
    DownloadTask2 currentTask;
    /**
     * Set by DownloadCallback.onStart and cleared on each end event, so it is null in the window
     * between startTask and the transfer starting.
     */
    DownloadTask downloader;


    private DownloadListener listener = new DownloadCallback(this);


    private void cancelTask(String id) {
        if (id == null) {
            return;
        }
        // A running transfer can only be stopped through downloader; a task that is merely queued,
        // or current but not yet started, is removed here and its cancel broadcast sent at once.
        if (currentTask == null || !id.equals(currentTask.taskId) || downloader == null) {
            for (DownloadTask2 task : tasks) {
                if (id.equals(task.taskId)) {
                    tasks.remove(task);
                    broadcastState(id, task.url, DownloadConfig.STATE_CANCEL, 0);
                    break;
                }
            }
        } else {
            // This branch sends no broadcast and leaves the queue alone; the cancel broadcast and
            // dequeue are left to DownloadCallback.onCancel.
            downloader.cancel();
            HttpClient.getInstance().cancelByUrl(currentTask.url);
        }
    }

    final void broadcastState(String id, String url, int state, int progress) {
        broadcastStateWithPath(id, url, state, progress, null);
    }

    void broadcastStateWithPath(String id, String url, int state, int progress, String filePath) {
        Intent intent = new Intent(DownloadConfig.DOWNLOAD_ACTION);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        intent.putExtra("state", state);
        // Receivers find "progress" only in loading broadcasts and "filePath" only when a path was
        // given, as on success.
        if (state == DownloadConfig.STATE_LOADING) {
            intent.putExtra("progress", progress);
        }
        if (filePath != null) {
            intent.putExtra("filePath", filePath);
        }
        sendBroadcast(intent);
    }


    private void addTask(String chatId, int chatType, String id, String url, String targetFileName) {
        DownloadTask2 task = new DownloadTask2();
        task.chatId = chatId;
        task.taskId = id;
        task.chatType = chatType;
        task.url = url;
        task.fileName = targetFileName;
        // Duplicates are judged by taskId alone, so a second start command for the same id is
        // ignored even if its URL or file name differs.
        if (!tasks.contains(task)) {
            tasks.add(task);
            if (currentTask == null) {
                // Starts the head of the queue, not necessarily the task just added; otherwise the
                // new task is reported as waiting.
                startTask(tasks.get(0));
            } else {
                broadcastState(id, url, DownloadConfig.STATE_WAITING, 0);
            }
        }
    }

    void startTask(DownloadTask2 task) {
        if (currentTask == null) {
            currentTask = task;
            // Every download targets the same temp file, which is why only one may run at a time.
            HttpClient.getInstance().downloadFile(task.taskId, task.url, DownloadConfig.tempFile, listener);
        }
    }

    // Picks a free name in the download dir by appending "(n)" before the extension.
    final File getTargetFile(String fileName) {
        File dir = new File(DownloadConfig.downloadDir);
        String name = DownloadConfig.downloadDir + lastPathSegment(fileName);
        File[] files = dir.listFiles();
        File file = new File(name);
        if (file.exists()) {
            String baseName;
            String extension = "";
            int index = name.lastIndexOf(".");
            // The dot must come after the last separator so that a dot in a directory name is not
            // taken as an extension; "notes" becomes "notes(1)", and "a.pdf" becomes "a(1).pdf",
            // then "a(2).pdf".
            if (index > name.lastIndexOf(File.separatorChar)) {
                baseName = name.substring(0, index);
                extension = name.substring(index, name.length());
            } else {
                baseName = name;
            }
            // At most one more candidate is tried than the directory has entries.
            for (int k = 1; k <= files.length + 1; k++) {
                String candidateName = baseName + "(" + k + ")" + extension;
                file = new File(candidateName);
                if (!file.exists()) {
                    return file;
                }
            }
        }
        return file;
    }

    private static String lastPathSegment(String fileName) {
        return fileName == null ? null : new File(fileName).getName();
    }

    /**
     * Copies in 1 KB chunks. I/O errors are printed and give false.
     */
    final boolean copyFile(File fromFile, File toFile) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(fromFile);
            output = new FileOutputStream(toFile);
            int len = -1;
            byte[] data = new byte[1024];
            // Loops until read returns -1 at end of stream; an empty source still creates an empty
            // target.
            while ((len = input.read(data)) >= 0) {
                output.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String id = intent.getStringExtra("id_key");
            String url = intent.getStringExtra("url_key");
            String cmd = intent.getStringExtra("cmd_key");
            if ("cmd_start_download".equals(cmd)) {
                String fileName = intent.getStringExtra("file_name_key");
                String chatId = intent.getStringExtra("chat_id_key");
                // A missing chat type arrives as -1.
                int chatType = intent.getIntExtra("chat_type_key", -1);
                addTask(chatId, chatType, id, url, fileName);
            } else if ("cmd_cancel_download".equals(cmd)) {
                cancelTask(id);
            } else if ("cmd_request_data".equals(cmd)) {
                // Nothing is broadcast when no task is current.
                if (currentTask != null) {
                    Intent dataIntent = new Intent(DownloadConfig.DOWNLOAD_ACTION);
                    dataIntent.putExtra("loading", currentTask.taskId);
                    if (tasks != null) {
                        ArrayList<String> wait = new ArrayList<>();
                        // Starts at 1 because index 0 is the task being loaded, reported
                        // separately under "loading".
                        for (int k = 1; k < tasks.size(); k++) {
                            wait.add(tasks.get(k).taskId);
                        }
                        dataIntent.putStringArrayListExtra("wait", wait);
                    }
                    dataIntent.putExtra("date_type", 1);
                    sendBroadcast(dataIntent);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    public static void startDownload(Context context,
                                     String chatId, int chatType, String id, String url, String fileName) {
        Intent starter = new Intent(context, DownloadService.class);
        starter.putExtra("chat_id_key", chatId);
        starter.putExtra("chat_type_key", chatType);
        starter.putExtra("id_key", id);
        starter.putExtra("url_key", url);
        starter.putExtra("file_name_key", fileName);
        starter.putExtra("cmd_key", "cmd_start_download");
        context.startService(starter);
    }

    public static void cancelDownload(Context context, String id) {
        Intent starter = new Intent(context, DownloadService.class);
        starter.putExtra("id_key", id);
        starter.putExtra("cmd_key", "cmd_cancel_download");
        context.startService(starter);
    }

    public static void requestLoadingData(Context context) {
        Intent starter = new Intent(context, DownloadService.class);
        starter.putExtra("cmd_key", "cmd_request_data");
        context.startService(starter);
    }
}
