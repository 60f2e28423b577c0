/*
 * Ends long-press mode as soon as the grid starts scrolling. The selection is cleared, every ADD
 * or REMOVE item goes back to NONE, isLongPressed is reset and the whole adapter is refreshed.
 * Once the flag is false, further scroll events do nothing until the next long press.
 */
package me.ele.qichat.app.work.view;

import android.support.v7.widget.RecyclerView;

import me.ele.qichat.app.work.model.WorkItem;

class ScrollResetListener extends RecyclerView.OnScrollListener {

    final MoreConfigActivity activity;

    ScrollResetListener(MoreConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int state = recyclerView.getScrollState();
        // Needs loaded items, an active long press and a non-idle scroll. This skips onScrolled
        // calls with the list at rest, such as after layout.
        if (activity.workItems != null && activity.isLongPressed && state != RecyclerView.SCROLL_STATE_IDLE) {
            activity.adapter.setSelectedPostion(-1);
            int count = activity.workItems.size();
            for (int i = 0; i < count; i++) {
                WorkItem workItem = activity.workItems.get(i);
                int status = workItem.getOperateStatus();
                if (status == WorkItem.REMOVE || status == WorkItem.ADD) {
                    workItem.setOperateStatus(WorkItem.NONE);
                }
            }
            activity.isLongPressed = false;
            activity.adapter.notifyDataSetChanged();
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
