/*
 * Stand-in for downloadmanagerlib's DownloadManager: downloads each added task over HTTP on a
 * background thread into saveDirPath + fileName and reports prepare, start, progress, completion,
 * cancel and errors to the task's listener on the main thread. Tasks are keyed by id; cancel(id)
 * stops a running one.
 */
package git.dzc.downloadmanagerlib.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final int ERROR_IO = -1;

    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadTask> running = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Queues the task; a task whose id is already running is not started twice. */
    public void addDownloadTask(final DownloadTask task, final DownloadTaskListener listener) {
        if (running.containsKey(task.getId())) {
            return;
        }
        task.cancelled = false;
        running.put(task.getId(), task);
        post(listener, task, Event.PREPARE, 0);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, listener);
            }
        });
    }

    public void cancel(String id) {
        DownloadTask task = running.get(id);
        if (task != null) {
            task.cancelled = true;
        }
    }

    private enum Event { PREPARE, START, PROGRESS, CANCEL, COMPLETE, ERROR }

    private void download(DownloadTask task, DownloadTaskListener listener) {
        HttpURLConnection conn = null;
        File file = new File(task.getSaveDirPath() + task.getFileName());
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                finish(task, listener, Event.ERROR, status);
                return;
            }
            task.setToolSize(Math.max(conn.getContentLength(), 0));
            task.setCompletedSize(0);
            post(listener, task, Event.START, 0);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int lastPercent = -1;
                while ((read = in.read(buffer)) != -1) {
                    if (task.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    task.setCompletedSize(task.getCompletedSize() + read);
                    int percent = (int) task.getPercent();
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(listener, task, Event.PROGRESS, 0);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (task.cancelled) {
                file.delete();
                finish(task, listener, Event.CANCEL, 0);
            } else {
                if (task.getToolSize() == 0) {
                    task.setToolSize(task.getCompletedSize());
                }
                finish(task, listener, Event.COMPLETE, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish(task, listener, Event.ERROR, ERROR_IO);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish(DownloadTask task, DownloadTaskListener listener, Event event, int code) {
        running.remove(task.getId());
        post(listener, task, event, code);
    }

    private void post(final DownloadTaskListener listener, final DownloadTask task, final Event event, final int code) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case PREPARE:
                        listener.onPrepare(task);
                        break;
                    case START:
                        listener.onStart(task);
                        break;
                    case PROGRESS:
                        listener.onDownloading(task);
                        break;
                    case CANCEL:
                        listener.onCancel(task);
                        break;
                    case COMPLETE:
                        listener.onCompleted(task);
                        break;
                    case ERROR:
                        listener.onError(task, code);
                        break;
                }
            }
        });
    }
}
