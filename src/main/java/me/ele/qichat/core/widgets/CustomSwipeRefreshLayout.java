/*
 * Swipe-to-refresh container that refuses to start nested scrolling while a refresh is running, so
 * scrolling children cannot drive the pull gesture mid-refresh; otherwise it behaves like
 * SwipeRefreshLayout.
 */
package me.ele.qichat.core.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义类继承自SwipeRefreshLayout
 * <p>
 * 刷新中不开始嵌套滚动
 */

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
