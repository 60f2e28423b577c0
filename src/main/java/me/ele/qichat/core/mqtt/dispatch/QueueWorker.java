/*
 * Consumer loop for one TaskQueue. It waits on the list's monitor until a task arrives or stop is
 * requested, removes tasks in FIFO order while holding the lock, and calls processTask after
 * releasing it, so enqueue is not blocked while a task runs.
 */
package me.ele.qichat.core.mqtt.dispatch;

/**
 * 消息的消费者
 */
class QueueWorker extends Thread {
    final TaskQueue queue;

    QueueWorker(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            Object task;
            synchronized (queue.queue) {
                try {
                    // The condition is rechecked after each wakeup, so a notify with an empty
                    // queue and no stop request just waits again.
                    while (queue.queue.isEmpty() && !queue.stopped) {
                        queue.queue.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                // Stop is checked before removal, so pending tasks stay in the list.
                if (queue.stopped) break;
                task = queue.queue.remove(0);
            }
            queue.processTask(task);
        }
    }
}
