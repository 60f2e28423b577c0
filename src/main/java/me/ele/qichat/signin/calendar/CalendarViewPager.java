/*
 * A ViewPager that, on its first or last page, lets the user pull the whole pager past the edge by
 * half the finger movement and slides it back on release. The intercept hook records the touch x
 * at ACTION_DOWN, and each ACTION_MOVE measures its step from that value. originalRect holds the
 * bounds before the first pull, and atRest tells whether the pager is displaced. pageCount, which
 * is 3 until an adapter is set, identifies the last page.
 */
package me.ele.qichat.signin.calendar;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

public class CalendarViewPager extends ViewPager {

    private boolean atRest;

    private int pageCount;

    private Rect originalRect;

    private float lastTouchX;

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        atRest = true;
        originalRect = new Rect();
        pageCount = 3;
        lastTouchX = 0;
    }

    public CalendarViewPager(Context context) {
        super(context);
        atRest = true;
        originalRect = new Rect();
        pageCount = 3;
        lastTouchX = 0;
    }

    // 页面被拖离原位置时，动画复位
    private void resetPosition() {
        // There is nothing to undo unless dragPage saved bounds.
        if (!originalRect.isEmpty()) {
            animateReset();
        }
    }

    // 图层在用户滑动页面时拖动的效果
    private void dragPage(float offsetX) {
        // Bounds are saved only on the first pull, so repeated pulls still return to the original
        // place. A step of 40 pixels shifts the pager by 20.
        if (originalRect.isEmpty()) {
            originalRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
        atRest = false;
        layout(getLeft() + (int) (offsetX * 0.5F), getTop(), (int) (offsetX * 0.5F) + getRight(), getBottom());
    }

    private void animateReset() {
        // The 300 ms animation plays while the layout snaps straight back to the saved bounds.
        // Clearing the rect lets the next pull save fresh bounds.
        TranslateAnimation animation = new TranslateAnimation(getLeft(), originalRect.left, 0.0F, 0.0F);
        animation.setDuration(300L);
        startAnimation(animation);
        layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
        atRest = true;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The step in onTouchEvent is measured from this value, and this hook sees the down event
        // even when a child handles it.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            lastTouchX = event.getX();
        return super.onInterceptTouchEvent(event);
    }

    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_MOVE: // '\002'
                int currentItem = getCurrentItem();
                // Middle pages never pull; the flag is reset so ViewPager pages normally.
                if (currentItem != 0 && currentItem != pageCount - 1) {
                    atRest = true;
                } else {
                    float x = event.getX();
                    float deltaX = x - lastTouchX;
                    lastTouchX = x;
                    if (currentItem == 0) {
                        // On the first page, only a rightward step above 30 pixels starts or
                        // extends a pull. Smaller steps while pulled follow the finger but cannot
                        // move the left edge left of its saved position. The last page mirrors
                        // this with leftward steps and the right edge.
                        if (deltaX > 30F)
                            dragPage(deltaX);
                        else if (!atRest && getLeft() + (int) (deltaX * 0.5F) >= originalRect.left)
                            layout(getLeft() + (int) (deltaX * 0.5F), getTop(), (int) (deltaX * 0.5F) + getRight(),
                                    getBottom());
                    } else if (deltaX < -30F)
                        dragPage(deltaX);
                    else if (!atRest && getRight() + (int) (deltaX * 0.5F) <= originalRect.right)
                        layout(getLeft() + (int) (deltaX * 0.5F), getTop(), (int) (deltaX * 0.5F) + getRight(), getBottom());
                }
                // While pulled, the event is consumed here so ViewPager does not also scroll.
                if (!atRest) {
                    return handled;
                }
                break;

            case MotionEvent.ACTION_UP: // '\001'
                // Release slides the pager back, and ViewPager still receives the event to settle
                // its own page.
                resetPosition();
                break;
        }
        handled = super.onTouchEvent(event);
        return handled;
    }

    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Read once here; a later change in the adapter's count does not update it.
        if (adapter != null)
            pageCount = adapter.getCount();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }
}
