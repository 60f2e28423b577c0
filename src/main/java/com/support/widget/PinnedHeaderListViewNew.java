/*
 * Draws a caller-supplied header view over the top rows of the list, placed and faded as its
 * PinnedHeaderAdapter directs. The header is never added as a child. onMeasure measures it with
 * the list's own specs and onLayout places it at the top and calls configureHeaderView.
 * dispatchDraw draws it after the rows while headerViewVisible is set. configureHeaderView asks
 * the adapter for the state of a position, lets the adapter bind the header with an alpha, and
 * moves the header up by however far the first row's bottom has risen above the header's height.
 */
package com.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter (a PinnedHeaderAdapter) says, for the first visible row, whether the
 * pinned header view is hidden, shown, or being pushed up by the next section; the adapter's
 * scroll listener calls configureHeaderView on every scroll.
 */
public class PinnedHeaderListViewNew extends ListView {

    /**
     * Null unless the adapter is a PinnedHeaderAdapter; then configureHeaderView does nothing.
     */
    private PinnedHeaderAdapter adapter;
    private View headerView;
    /**
     * Written only by configureHeaderView and read by dispatchDraw.
     */
    private boolean headerViewVisible;
    private int headerViewWidth;
    private int headerViewHeight;

    public PinnedHeaderListViewNew(Context context) {
        super(context);
    }

    public PinnedHeaderListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        // Requests a layout so the new header is measured and placed.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs; the sizes are cached for every later header
            // layout call.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerViewWidth = headerView.getMeasuredWidth();
            headerViewHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            headerView.layout(0, 0, headerViewWidth, headerViewHeight);
            // Each layout pass reapplies the header state for the current first visible row.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Shows, hides or pushes up the pinned header for the row at position. */
    public void configureHeaderView(int position) {
        if (headerView == null || adapter == null) {
            return;
        }
        // A state other than the three listed leaves headerViewVisible as it was.
        switch (adapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                headerViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                // 255 is full opacity.
                adapter.configurePinnedHeader(headerView, position, 255);
                // Only a header moved by an earlier push is laid out again, returning it to the
                // top.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerViewWidth, headerViewHeight);
                }
                headerViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                // With no rows shown, bottom equals the header height, so the header stays
                // unpushed.
                int bottom = firstView == null ? headerViewHeight : firstView.getBottom();
                int headerHeight = headerView.getHeight();
                int y;
                int alpha;
                // The first row's bottom is above the header's bottom, so the header moves up by
                // the difference and fades in integer steps: header 60 high, bottom at 20 gives y
                // = -40 and alpha 255 * 20 / 60 = 85.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    // Math.max keeps the division defined when the header has zero height.
                    alpha = 255 * (headerHeight + y) / Math.max(1, headerHeight);
                } else {
                    y = 0;
                    alpha = 255;
                }
                adapter.configurePinnedHeader(headerView, position, alpha);
                // Re-laid out only when its top actually changes.
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerViewWidth, headerViewHeight + y);
                }
                headerViewVisible = true;
                break;
            }
            default:
                break;
        }
        // Redraws so dispatchDraw shows the new state.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerViewVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
