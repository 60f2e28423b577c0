/*
 * Draws a bar one page wide whose left edge follows the pager's fractional position, driven by the
 * page-change callbacks it gets once setViewPager takes the pager's single listener slot. Each
 * callback is passed on to the listener given to setOnPageChangeListener. With fading on, the bar
 * goes back to full opacity while the pager moves, and fadeRunnable is scheduled once the pager
 * settles; fadeStep is the alpha taken off per frame.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.support.AttrResources;
import com.support.StyleableAttributes;

/**
 * A line under the current page of a ViewPager that follows the scrolling; when fades is set it
 * fades out (FadeOutRunnable) fadeDelay ms after the pager comes to rest (RedrawRunnable).
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int FADE_FRAME_MS = 30;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean fades;
    int fadeStep;
    final Runnable fadeRunnable = new FadeOutRunnable(this);
    private final Runnable redrawRunnable = new RedrawRunnable(this);
    private int fadeDelay;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int scrollState;
    private int currentPage;
    private float positionOffset;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, AttrResources.vpiUnderlinePageIndicatorStyle);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.UnderlinePageIndicator, defStyle, 0);
        fades = a.getBoolean(StyleableAttributes.UnderlinePageIndicator_fades, true);
        paint.setColor(a.getColor(StyleableAttributes.UnderlinePageIndicator_selectedColor, 0xFF33B5E5));
        fadeDelay = a.getInteger(StyleableAttributes.UnderlinePageIndicator_fadeDelay, 300);
        int fadeLength = a.getInteger(StyleableAttributes.UnderlinePageIndicator_fadeLength, 400);
        // Example: the default fadeLength of 400 gives 400 / 30 = 13 frames and a step of 255 / 13
        // = 19; Math.max keeps a length under 30 ms from dividing by zero.
        fadeStep = 0xFF / Math.max(1, fadeLength / FADE_FRAME_MS);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // The adapter may have shrunk since currentPage was stored, so clamp it to the last page
        // and draw on the next pass instead of past the right edge.
        if (currentPage >= count) {
            currentPage = count - 1;
            invalidate();
            return;
        }
        final int paddingLeft = getPaddingLeft();
        // Example: 300 px of width inside the padding and 3 pages give 100 px per page;
        // currentPage 1 with offset 0.5 puts the bar's left edge at 150.
        final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
        final float left = paddingLeft + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        // Frees the old pager's listener slot so that pager stops driving this view.
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
        post(redrawRunnable);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored for onPageScrolled and onPageSelected, which act differently while a finger drags
        // or the pager is idle.
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        if (fades) {
            // A nonzero pixel offset means the pager is between two pages, so any pending fade is
            // cancelled and the bar is shown fully opaque. At offset zero the fade is scheduled
            // after fadeDelay, unless a finger is still holding the pager.
            if (positionOffsetPixels > 0) {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
            } else if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(fadeRunnable, fadeDelay);
            }
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection is applied here only while idle; during a scroll, onPageScrolled already
        // sets currentPage and positionOffset.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
            postDelayed(redrawRunnable, fadeDelay);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
