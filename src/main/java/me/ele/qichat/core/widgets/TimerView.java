/*
 * Shows the current time and posts its own next update to the view's message queue. startTicker
 * turns it on, attaching restarts the chain if it was started, and detaching removes the pending
 * update.
 */
package me.ele.qichat.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A clock: once started it shows the current time (HH:mm:ss) and updates itself every second
 * while attached to a window.
 */
public class TimerView extends TextView {
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private boolean ticking;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            setText(format.format(new Date(now)));
            if (ticking) {
                // Waits only until the next whole second, so the shown seconds change on the tick.
                // If now ends in 345 ms, the delay is 655 ms.
                postDelayed(this, 1000 - now % 1000);
            }
        }
    };

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTicker() {
        ticking = true;
        // Removes any pending update first so that repeated calls don't start a second chain.
        removeCallbacks(ticker);
        ticker.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ticking) {
            removeCallbacks(ticker);
            ticker.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
