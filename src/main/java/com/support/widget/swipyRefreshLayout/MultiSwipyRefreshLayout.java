package com.support.widget.swipyRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipyRefreshLayout whose content holds several scrolling views (setSwipeableChildren): a pull
 * starts a refresh only when none of those that are shown can scroll further up.
 */
public class MultiSwipyRefreshLayout extends SwipyRefreshLayout {

    private View[] swipeableChildren;

    public MultiSwipyRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        swipeableChildren = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            swipeableChildren[i] = findViewById(ids[i]);
        }
    }

    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren != null && swipeableChildren.length > 0) {
            for (View view : swipeableChildren) {
                if (view != null && view.isShown() && view.canScrollVertically(-1)) {
                    return true;
                }
            }
            return false;
        }
        return super.canChildScrollUp();
    }
}
