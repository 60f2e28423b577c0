/*
 * Item decoration for grid lists that reserves space on each cell's right and bottom and paints
 * the divider drawable there. getItemOffsets picks each cell's offsets from its position, span
 * count and total count. onDraw paints a strip under each visible child and a strip to its right.
 */
package me.ele.qichat.app.work.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import me.ele.qichat.R;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public GridDividerDecoration(Context context) {
        this.divider = ContextCompat.getDrawable(context, R.drawable.shape_divider_grid);
    }

    /**
     * Returns -1 for layout managers that are neither grid nor staggered grid.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * For GridLayoutManager every path returns false. For a vertical staggered grid it is true for
     * the last column, e.g. with span 4, positions 3 and 7.
     */
    private boolean isBottomOffsetItem(RecyclerView parent, int pos, int spanCount, int totalCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return false;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // True for the items in the last, partial group. For 10 items with span 4, 10 - 10
                // % 4 = 8, so positions 8 and 9 match.
                if (pos >= totalCount - totalCount % spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for items in the last, partial row. With 10 items and span 4 that is positions 8 and 9.
     * With 8 items, 8 - 0 = 8, so no position matches.
     */
    private boolean isFullOffsetItem(RecyclerView parent, int pos, int spanCount, int totalCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (pos >= totalCount - totalCount % spanCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= totalCount - totalCount % spanCount) {
                    return true;
                }
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip runs under the child and is widened by one divider width so it also covers
            // the corner where it meets the vertical strip.
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The strip is as tall as the child plus its margins and sits just past its right
            // edge.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Needs an adapter set on the RecyclerView. The count is the adapter's total, not the
        // number of visible children.
        int childCount = parent.getAdapter().getItemCount();
        // For a GridLayoutManager the two first branches and the else all give right and bottom
        // space, because isBottomOffsetItem is never true there. Layouts that are not grids fall
        // to the else.
        if (isFullOffsetItem(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        } else if (isBottomOffsetItem(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Called before the items draw, so the strips fill only the offset space around each cell.
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    private static final int[] attrs = new int[]{
            android.R.attr.listDivider
    };
}
