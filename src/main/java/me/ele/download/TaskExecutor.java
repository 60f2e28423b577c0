/*
 * Runs download tasks on one shared cached thread pool, which has no thread cap, so the five-task
 * limit comes only from Downloader2.
 */
package me.ele.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private final ExecutorService threadPool;

    private TaskExecutor() {
        threadPool = Executors.newCachedThreadPool();
    }

    /**
     * Double-checked locking on a volatile field builds the pool only once.
     */
    static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void executeTask(DownloadTask2 task) {
        threadPool.execute(task);
    }

    private static volatile TaskExecutor instance;

}
