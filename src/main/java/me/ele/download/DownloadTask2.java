/*
 * Runs one download on a worker thread: it fetches the URL through an HttpLoader, streams the body
 * into a temp file, copies that file into the save directory and deletes the temp copy. It records
 * state and progress in DownloadDatabase and posts start, progress and final state to a
 * DownloadHandler, which delivers them on its own thread. A volatile cancel flag, set from another
 * thread, is polled between reads and turns the final state into a cancel.
 */
package me.ele.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import me.ele.download.task.DownloadInfo;
import me.ele.download.db.DownloadDatabase;
import me.ele.download.network.HttpLoader;
import me.ele.download.network.HttpResponse;

@SuppressWarnings("WeakerAccess")
public class DownloadTask2 implements Runnable {
    private String filePath;
    /**
     * Temp file created by saveFile; stays null if the load fails before saveFile assigns it,
     * which is why the catch in run checks it.
     */
    private File file;
    private DownloadInfo info;
    /**
     * Time and byte count of the last posted progress, used to throttle posts to one per second
     * and to measure speed.
     */
    private long lastUpdateTime;
    private long lastProgressBytes;
    private DownloadHandler listener;
    private HttpLoader engine;
    private volatile boolean cancelled = false;


    public DownloadTask2(HttpLoader engine, DownloadInfo info, String filePath, DownloadHandler listener) {
        this.info = info;
        this.filePath = filePath;
        this.engine = engine;
        this.listener = listener;
    }

    /**
     * Synchronized on the class so concurrent tasks do not interleave between choosing a path and
     * creating it; if createNewFile throws, the error is printed and the File is still returned.
     */
    private static synchronized File createUniqueTempFile(String filePath) {
        File temp = null;
        String uniquePath = FileUtils.getUniqueFilePath(new File(filePath));
        temp = new File(uniquePath);
        try {
            ensureParentDir(temp);
            temp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return temp;
    }

    private void updateProgress2(long loaded, long total, boolean immediately) {
        DownloadDatabase.getInstance().updateProgress(info.getId(), loaded, total);

        // A total of zero or less skips listener posts, since no percentage can be computed; the
        // database has already been updated above on every call, throttled or not.
        if (total <= 0 || listener == null) {
            return;
        }

        long spend = System.currentTimeMillis() - lastUpdateTime;
        if (spend >= 1000 || immediately) {
            long bytes = loaded - lastProgressBytes;
            // With no new bytes nothing is posted, so the forced call after a fully reported read
            // adds no duplicate event.
            if (bytes > 0) {
                // Example: loaded 512000 of total 1024000 gives 50; 300000 new bytes over 1500 ms give
                // speed 200. loaded * 100 is done in long.
                int progress = (int) (loaded * 100 / total);
                // Math.max keeps the divisor at least 1 when a forced post comes within the same
                // millisecond as the last one.
                int speed = (int) (bytes / Math.max(spend, 1));
                // state 3: in progress
                listener.postStateWithArgs(this, DownloadInfo.STATE_LOADING, progress, speed);
                lastUpdateTime = System.currentTimeMillis();
                lastProgressBytes = loaded;
            }
        }
    }

    private static void ensureParentDir(File temp) {
        if (temp != null
                && temp.getParentFile() != null
                && !temp.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            temp.getParentFile().mkdirs();
        }
    }

    /**
     * Copies rather than moves; the new name is written to info and the database even when the
     * copy fails, and run deletes the temp file afterwards either way.
     */
    private boolean moveToSaveDir() {
        File saveFile = createUniqueSaveFile(new File(info.getSaveDir(), info.getFileName()));
        boolean copied = FileUtils.copyFile(file, saveFile);
        info.setFileName(saveFile.getName());
        DownloadDatabase.getInstance().updateFileName(info.getId(), saveFile.getName());
        return copied;
    }

    private static synchronized File createUniqueSaveFile(File file) {
        String uniqueFilePath = FileUtils.getUniqueFilePath(file);
        File target = new File(uniqueFilePath);
        try {
            ensureParentDir(target);
            target.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target;
    }


    /**
     * Only sets the flag; a blocked read is not interrupted, so the cancel takes effect after the
     * next read returns or when run finishes.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * 添加DownloadTask-DownloadTask比较
     *
     * @param obj DownloadTask
     * @return ture/false
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadTask2) {
            DownloadTask2 target = (DownloadTask2) obj;
            if (target.info != null && info != null) {
                return target.info.equals(info);
            }
        }
        return super.equals(obj);
    }

    public DownloadInfo getInfo() {
        return info;
    }

    @Override
    public void run() {
        if (info == null) {
            // 分发失败事件
            if (listener != null) {
                listener.postState(this, DownloadInfo.STATE_LOAD_FAIL);
            }
        } else {
            // 分发开始事件
            if (listener != null) {
                listener.postState(this, DownloadInfo.STATE_START);
            }
            DownloadDatabase.getInstance().updateState(info.getId(), DownloadInfo.STATE_START);
            boolean success = false;
            // Starting the clock before the request means the first speed sample includes
            // connection time.
            lastUpdateTime = System.currentTimeMillis();
            try {
                HttpResponse response = engine.load(info.getId(), info.getUrl());
                if (response != null) {
                    // 更新长度
                    long contentLength = response.getContentLength();
                    DownloadDatabase.getInstance().updateProgress(info.getId(), 0, contentLength);
                    info.setTotalLength(contentLength);
                    success = saveFile(response);
                    if (success) {
                        success = moveToSaveDir();
                    }
                    // The temp file is removed after the copy whatever the outcome; file is
                    // non-null here because saveFile assigns it before reading and any throw skips
                    // this line.
                    file.delete();
                } else {
                    success = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                }
            }

            //  下载状态回调
            int state;
            // Cancel wins over success: a download cancelled during the final copy is still
            // reported cancelled and its database row removed.
            if (cancelled) {
                // state 6: cancelled
                state = DownloadInfo.STATE_LOAD_CANCEL;
                DownloadDatabase.getInstance().deleteByTaskId(info.getId());
            } else if (success) {
                // state 4: finished
                state = DownloadInfo.STATE_LOAD_SUCCESS;
                DownloadDatabase.getInstance().updateState(info.getId(), DownloadInfo.STATE_LOAD_SUCCESS);
            } else {
                // Both failure and cancel delete the row, so only a successful download leaves a
                // record behind.
                DownloadDatabase.getInstance().deleteByTaskId(info.getId());
                // state 5: failed
                state = DownloadInfo.STATE_LOAD_FAIL;
            }
            if (listener != null) {
                listener.postState(this, state);
            }
        }
    }

    public boolean saveFile(HttpResponse response) throws IOException {
        InputStream input = null;
        FileOutputStream output = null;
        byte[] buffer = new byte[2048];
        int count;
        long total = 0;
        boolean result = true;
        try {
            input = response.getInputStream();
            long sum = response.getContentLength();
            file = createUniqueTempFile(filePath);
            output = new FileOutputStream(file);
            while ((count = input.read(buffer)) != -1) {
                // The check comes after a read but before writing, so the chunk just read is
                // dropped on cancel.
                if (cancelled) {
                    result = false;
                    break;
                }

                total += count;
                output.write(buffer, 0, count);

                if (listener != null) updateProgress2(total, sum, false);

                info.setCurrentLength(total);
            }
            output.flush();
            // Forced post after the loop reports the bytes that the one-second throttle held back.
            updateProgress2(total, sum, true);
            // Re-reads the flag so a cancel that arrived after the last read still yields false.
            result = !cancelled;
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
        return result;
    }
}
