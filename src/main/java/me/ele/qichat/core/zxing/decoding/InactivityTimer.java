/*
 * Finishes the given activity once a fixed delay passes with no call to onActivity. Each call
 * cancels the pending task and schedules a new one on a single background thread, and shutdown
 * stops the timer for good.
 */
package me.ele.qichat.core.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner after five minutes without a scan, so an idle camera does not drain the
 * battery.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> pending;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /** Starts the five minutes again. */
    public synchronized void onActivity() {
        if (pending != null) {
            // cancel(true) also interrupts the task if it has already started.
            pending.cancel(true);
        }
        // After shutdown the executor would reject a new task, so this returns and the timer stays
        // stopped.
        if (executor.isShutdown()) {
            return;
        }
        pending = executor.schedule(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void shutdown() {
        if (pending != null) {
            pending.cancel(true);
            pending = null;
        }
        executor.shutdownNow();
    }
}
