package com.support.widget.swipyRefreshLayout;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Called when a pull on a SwipyRefreshLayout asks for a refresh.
 */
public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
