/*
 * Redraws the room grid after a room list load. Only while the static OrderActivity.activityReady
 * flag is set, it also fits the content to the screen and calls autoTran(0L).
 */
package me.ele.qichat.ui.meeting;

class RefreshViewRunnable implements Runnable {
    final RoomListCallback parent;

    RefreshViewRunnable(RoomListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.roomGrid.invalidate();
        parent.activity.roomGrid.refreshDrawableState();

        if (OrderActivity.activityReady) {
            parent.activity.fitContentToScreen();

            parent.activity.autoTran(0L);

            // Clearing the flag makes later reloads only redraw the grid.
            OrderActivity.activityReady = false;
        }
    }
}
