/*
 * Scroller that stretches or shrinks every scroll's duration by a settable factor, which is 1 by
 * default. It is meant to be set on a pager to change its page-change speed.
 */
package me.ele.qichat.app.work.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollSpeedScroller extends Scroller {

    private double scrollDurationFactor = 1;

    public ScrollSpeedScroller(Context context) {
        super(context);
    }

    public ScrollSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scrollDurationFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {
        // The factor multiplies the requested duration and the result is truncated. For example,
        // 250 ms with factor 2.5 gives 625 ms, and with factor 0.3 gives 75 ms.
        super.startScroll(startX, startY, dx, dy,
                (int) (duration * scrollDurationFactor));
    }
}
