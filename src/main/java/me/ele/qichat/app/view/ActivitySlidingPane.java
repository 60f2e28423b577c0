/*
 * Turns an activity into a swipe-to-go-back screen. initSwipeBackFinish moves the window's content
 * root into this SlidingPaneLayout, in front of an empty left pane, so that dragging the content
 * to the right opens that pane. When this view is its own listener, a fully opened pane calls
 * onBackPressed and plays a slide-out animation. onInterceptTouchEvent and onTouchEvent share
 * touchDownX and canScroll. A down event to the right of edgeThreshold while the pane is closed
 * turns sliding off for that gesture. The context must be an Activity, because it is cast to one
 * in several places.
 */
package me.ele.qichat.app.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import me.ele.qichat.R;
import me.ele.qichat.utils.SoftInputUtils;

public class ActivitySlidingPane extends SlidingPaneLayout implements SlidingPaneLayout.PanelSlideListener {
    private Context context;
    /**
     * Set per gesture by the down event and set back to true on the up event of a gesture that was
     * ignored.
     */
    public boolean canScroll = true;
    private float touchDownX;
    /**
     * Width in pixels of the left strip where a swipe may start. It stays 0 until
     * initSwipeBackFinish runs, so before then any down event with x > 0 on a closed pane turns
     * sliding off.
     */
    private float edgeThreshold;
    /**
     * Multiplier on the system edge slop: a slop of 24 px gives a 60 px strip.
     */
    private float edgeSlopFactor = 2.5f;

    public ActivitySlidingPane(Context context) {
        super(context);
        this.context = context;
    }

    public ActivitySlidingPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ActivitySlidingPane(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 关闭滑动
     */
    public boolean closeSlide() {

        return closePane();
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View view) {
        // Any exception is swallowed, including a ClassCastException when the context is not an
        // Activity.
        try {
            ((Activity) context).onBackPressed();
            ((Activity) context).overridePendingTransition(0, R.anim.slide_out_right);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPanelClosed(View view) {

    }

    public void initSwipeBackFinish(int bgResId, SlidingPaneLayout.PanelSlideListener
        panelSlideListener) {
        // For example, a scaled edge slop of 32 px times 2.5 gives an 80 px start strip.
        edgeThreshold = ViewConfiguration.get(context).getScaledEdgeSlop() * edgeSlopFactor;
        try {
            // Sets the superclass's private overhang size (mOverhangSize) to 0 by reflection. If
            // that fails, the stack trace is printed and setup goes on.
            Field overhangField = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            overhangField.setAccessible(true);
            overhangField.set(this, Integer.valueOf(0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A caller-supplied listener replaces this class, so onPanelOpened no longer finishes the
        // activity.
        if (panelSlideListener != null) {
            this.setPanelSlideListener(panelSlideListener);
        } else {
            this.setPanelSlideListener(this);
        }
        // A transparent fade color keeps the sliding content from being dimmed as it moves.
        this.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        // This empty view is inserted at index 0 and becomes the left pane; opening the pane shows
        // whatever lies behind the window.
        View leftView = new View(context);
        leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        addView(leftView, 0);
        // The decor's first child is the window's content root. It is removed before this layout
        // is added to the decor, then re-added as child 1 so it becomes the draggable panel; a
        // view cannot have two parents at once.
        ViewGroup decorViewGroup = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorViewGroup.getChildAt(0);
        // bgResId is read as a color resource, and any value of 0 or less falls back to white, so
        // the moved content stays opaque over the empty pane.
        if (bgResId > 0) {
            decorChild.setBackgroundColor(getResources().getColor(bgResId));
        } else {
            decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        decorViewGroup.removeView(decorChild);
        decorViewGroup.addView(this);
        this.addView(decorChild, 1);
        this.setShadowResourceLeft(R.drawable.slide_edge_shape);
    }

    /**
     * The comparison is strict, so a touch at exactly edgeThreshold is not an edge here, yet the
     * touch handlers still allow sliding for it.
     */
    public boolean isEdge(float touchDownX) {
        return touchDownX < edgeThreshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                // An open pane always allows sliding, so it can be dragged closed from anywhere.
                if (touchDownX > edgeThreshold && !isOpen()) {
                    canScroll = false;
                } else {
                    canScroll = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Returning false ends the ignored gesture, and the reset lets the next gesture
                // start fresh.
                if (!canScroll) {
                    canScroll = true;
                    return false;
                }
                break;
        }

        // When sliding is off the event is not consumed; false is returned instead of calling the
        // superclass.
        return canScroll ? super.onTouchEvent(ev) : canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            if (touchDownX > edgeThreshold && !isOpen()) {
                canScroll = false;
            } else {
                canScroll = true;
                // The soft keyboard is hidden on every touch that may start a swipe.
                SoftInputUtils.closedSoftInputFast((Activity) context);
            }
        }

        return canScroll ? super.onInterceptTouchEvent(ev) : canScroll;
    }
}
