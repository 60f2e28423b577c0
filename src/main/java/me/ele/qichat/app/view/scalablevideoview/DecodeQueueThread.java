/*
 * Runs video decodes one at a time on its own thread and keeps only the newest request. add()
 * queues a WorkModel and tells the running decoder to stop. run() then takes the last queued
 * entry, drops the rest, and starts and joins a new VideoDecoderThread for it. The pending list
 * guards the queue, closed and currentDecoder. close() stops the decoder and ends run() at its
 * next wake-up.
 */
package me.ele.qichat.app.view.scalablevideoview;

import java.util.LinkedList;

public class DecodeQueueThread extends Thread {
    private final LinkedList<WorkModel> pending;
    private boolean closed;
    VideoDecoderThread currentDecoder;

    public DecodeQueueThread() {
        pending = new LinkedList<>();
        // The worker thread starts inside the constructor, so callers never call start themselves.
        start();
    }

    public void add(WorkModel model) {
        synchronized (pending) {
            pending.addLast(model);
            if (currentDecoder != null) {
                currentDecoder.markClose();
            }
            pending.notify();
        }
    }

    public void close() {
        synchronized (pending) {
            closed = true;
            if (currentDecoder != null) {
                currentDecoder.markClose();
            }
            pending.notify();
        }
    }

    @Override
    public void run() {
        while (true) {
            WorkModel model = null;
            synchronized (pending) {
                try {
                    while (pending.isEmpty() && !closed) {
                        pending.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                if (closed) {
                    return;
                }

                // Only the most recent request is decoded; older ones are dropped
                model = pending.getLast();
                pending.clear();
                currentDecoder = new VideoDecoderThread(model.path, model.surface, model.listener);
                pending.notify();
            }
            if (model != null) {
                currentDecoder.start();
                try {
                    // join blocks until the decoder's loop ends, which a markClose from add or
                    // close triggers.
                    currentDecoder.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
