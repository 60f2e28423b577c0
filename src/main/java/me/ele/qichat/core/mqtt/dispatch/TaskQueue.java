/*
 * Base for single-consumer queues. Each instance starts one QueueWorker in its constructor.
 * enqueue appends under the list's monitor and notifies the worker, and stop sets a flag the
 * worker reads under that same monitor.
 */
package me.ele.qichat.core.mqtt.dispatch;

import java.util.LinkedList;

/**
 * 消息队列
 */
public abstract class TaskQueue {
    final LinkedList<Object> queue = new LinkedList<>();
    /**
     * Read and written only while holding queue's monitor.
     */
    boolean stopped = false;

    protected TaskQueue() {
        QueueWorker worker = new QueueWorker(this);
        worker.start();
    }

    public void enqueue(Object obj) {
        synchronized (queue) {
            queue.add(obj);
            queue.notify();
        }
    }

    public abstract void processTask(Object obj);

    /**
     * 只停止worker，不清除队列
     */
    public final void stop() {
        // notify wakes a waiting worker so it sees the flag and exits. Tasks enqueued after this
        // are added but never run.
        synchronized (queue) {
            stopped = true;
            queue.notify();
        }
    }
}
