package me.ele.qichat.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's pager of tab fragments. Pages change through the tab bar only: swipes go to
 * the fragments' own views (lists, banners) instead of turning the page.
 */
public class MainActivityFragmentsViewPager extends ViewPager {

    public MainActivityFragmentsViewPager(Context context) {
        super(context);
    }

    public MainActivityFragmentsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
