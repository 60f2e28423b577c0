/*
 * Auto scroll runs as delayed messages with id 0 on AutoScrollHandler. startAutoScroll posts one
 * after interval ms, and every send first removes a pending one, so at most one is queued.
 * scrollOnce performs the actual page turn. A ScrollSpeedScroller is swapped in by reflection so
 * the turn duration can be scaled.
 */
package me.ele.qichat.app.work.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every interval ms while auto scroll is on. The page turn
 * speed can be slowed by a factor (ScrollSpeedScroller).
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * The delay between turns in ms, read by startAutoScroll.
     */
    long interval = 3000;
    private boolean borderAnimation = true;
    private final AutoScrollHandler handler = new AutoScrollHandler(this);
    private ScrollSpeedScroller scroller;

    public AutoScrollViewPager(Context context) {
        super(context);
        setViewPagerScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    private void setViewPagerScroller() {
        try {
            // Replaces ViewPager's private mScroller and reuses its sInterpolator, so turns keep
            // the same easing. If reflection fails, the stack trace is printed and the stock
            // scroller stays in use.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ScrollSpeedScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll() {
        handler.removeMessages(0);
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        handler.removeMessages(0);
    }

    void sendScrollMessage(long delayTimeInMills) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    /* Turns to the next page; after the last one back to the first. */
    void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count;
        // With no adapter, or only zero or one page, there is nothing to turn.
        if (adapter == null || (count = adapter.getCount()) <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // With 4 pages and current item 3, next is 4 >= 4, so the pager goes back to 0. That
            // wrap animates only while borderAnimation is on; otherwise it jumps.
            setCurrentItem(0, borderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(scrollFactor);
        }
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending turn so that no queued message remains once the view is detached.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }
}
