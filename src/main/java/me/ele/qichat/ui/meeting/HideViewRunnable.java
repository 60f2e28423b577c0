/*
 * Hides the activity's scroll container with GONE, so the container also stops taking layout
 * space.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

class HideViewRunnable implements Runnable {
    final OrderActivity activity;

    HideViewRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollContainer.setVisibility(View.GONE);
    }
}
