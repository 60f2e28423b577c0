/*
 * Keeps a copy of the current section's header drawn over the top of the list and slides it up as
 * the next section's header reaches it. The view registers itself as the list's scroll listener
 * and keeps any outside listener in scrollListener, passing both callbacks on to it. On each
 * scroll, onScroll finds the section of the first visible row and gets its header from the
 * SectionAdapter, reusing the old view when the view type matches. Because that header is not a
 * child, it is measured and laid out by hand, with the width mode saved in onMeasure. dispatchDraw
 * then draws it after the rows, shifted by headerOffset.
 */
package com.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionAdapter that keeps the header of the top section drawn at the top of the
 * list, pushed up by the next section's header as it arrives.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Null when the adapter is not a SectionAdapter, which turns pinning off.
     */
    private SectionAdapter sectionAdapter;
    /**
     * Detached header drawn in dispatchDraw; null means nothing is pinned.
     */
    private View currentHeader;
    private int currentHeaderViewType;
    /**
     * Zero, or negative while the next section's header is pushing the pinned one up.
     */
    private float headerOffset;
    /**
     * Compared in getSectionHeaderView to decide whether a rebound header needs a fresh measure
     * and layout.
     */
    private int currentSection;
    private int widthMode;
    private OnScrollListener scrollListener;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Goes to super so the list's own listener slot holds this view; the overridden
        // setOnScrollListener only stores an outside listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Dropping the old header makes the next scroll get one from the new adapter.
        currentHeader = null;
        sectionAdapter = adapter instanceof SectionAdapter ? (SectionAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // ListView positions count added header views; subtracting them gives adapter positions,
        // and a negative result means such a header view is still at the top, so nothing is
        // pinned.
        firstVisibleItem -= getHeaderViewsCount();
        if (sectionAdapter == null || sectionAdapter.getCount() == 0 || firstVisibleItem < 0) {
            currentHeader = null;
            headerOffset = 0.0f;
            return;
        }
        int section = sectionAdapter.getSectionForPosition(firstVisibleItem);
        int viewType = sectionAdapter.getSectionHeaderViewType(section);
        // The old view is passed for reuse only when the new section's header view type matches
        // the last one; otherwise null asks the adapter for a new view.
        currentHeader = getSectionHeaderView(section, currentHeaderViewType != viewType ? null : currentHeader);
        ensurePinnedHeaderLayout(currentHeader);
        currentHeaderViewType = viewType;
        headerOffset = 0.0f;
        // Scans the visible rows for in-list section headers; each one's top decides whether the
        // pinned copy is pushed up and whether that header is hidden.
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            if (sectionAdapter.isSectionHeader(i)) {
                View header = getChildAt(i - firstVisibleItem);
                if (header == null) {
                    break;
                }
                float headerTop = header.getTop();
                float pinnedHeaderHeight = currentHeader.getMeasuredHeight();
                header.setVisibility(VISIBLE);
                // A header just below the top pushes the pinned one up so their edges meet, e.g.
                // with a header 40 high whose top is at 30, the offset is 30 - 40 = -10.
                if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                    headerOffset = headerTop - header.getHeight();
                } else if (headerTop <= 0) {
                    // A header at or above the top would sit under the pinned copy, so it is
                    // hidden; setting each one visible first lets it reappear on scrolling back.
                    header.setVisibility(INVISIBLE);
                }
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private View getSectionHeaderView(int section, View oldView) {
        // A new section, or no view to reuse, needs a fresh measure and layout.
        boolean shouldLayout = section != currentSection || oldView == null;
        View view = sectionAdapter.getSectionHeaderView(section, oldView, this);
        if (shouldLayout) {
            ensurePinnedHeaderLayout(view);
            currentSection = section;
        }
        return view;
    }

    private void ensurePinnedHeaderLayout(View header) {
        // Measures only when a layout is pending, so an unchanged header is not re-measured on
        // every scroll.
        if (header.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            int heightSpec;
            // A fixed positive height in the layout params is used exactly; otherwise, or without
            // params, the header measures to its content.
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionAdapter == null || currentHeader == null) {
            return;
        }
        // Saving and restoring keeps the translate and clip from affecting later drawing on this
        // canvas.
        int saveCount = canvas.save();
        canvas.translate(0, headerOffset);
        // Clipped to the header's own height after the shift, so only the header's box is painted.
        canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
        currentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept for the header's width measure spec in ensurePinnedHeaderLayout.
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
    }
}
