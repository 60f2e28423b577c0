/*
 * Hands both constructors straight to SwipeRefreshLayout and adds no behaviour;
 * MultiSwipyRefreshLayout builds on it by overriding canChildScrollUp.
 */
package com.support.widget.swipyRefreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh around one scrolling child: the support library's SwipeRefreshLayout.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
