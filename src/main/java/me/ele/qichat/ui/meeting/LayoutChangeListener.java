package me.ele.qichat.ui.meeting;

import android.view.View;

/**
 * When the zoomable content changes size, for example after the room rows are rebuilt, moves it
 * back inside the visible container at once.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final OrderActivity activity;

    LayoutChangeListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            activity.autoTran(0L);
        }
    }
}
