/*
 * Records the scroll container's on-screen x and y into activity.screenOffset, which
 * getLocationOnScreen requires to hold at least two ints.
 */
package me.ele.qichat.ui.meeting;

class LocateViewRunnable implements Runnable {
    final OrderActivity activity;

    LocateViewRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollContainer.getLocationOnScreen(activity.screenOffset);
    }
}
