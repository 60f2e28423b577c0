/*
 * ViewPager whose touch interception catches two exception types from the base class, logs them
 * and returns false, so the event is left to the child views.
 */
package me.ele.qichat.app.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.support.util.Logger;

/*
 * ViewPager that ignores exceptions thrown while intercepting touch events
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.e("HackyViewPager", "hacky viewpager error1");
            // Returning false means the pager does not take over the gesture for this event.
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.e("HackyViewPager", "hacky viewpager error2");
            return false;
        }

    }
}
