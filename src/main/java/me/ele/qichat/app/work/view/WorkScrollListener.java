/*
 * Cancels a long-press selection as soon as the work grid scrolls, using the fragment's shared
 * selecting flag, workItems and adapter.
 */
package me.ele.qichat.app.work.view;

import android.support.v7.widget.RecyclerView;

import me.ele.qichat.app.work.model.WorkItem;

class WorkScrollListener extends RecyclerView.OnScrollListener {

    final TabWorkFragment fragment;

    WorkScrollListener(TabWorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int scrollState = recyclerView.getScrollState();
        if (fragment.workItems != null) {
            // onScrolled also fires with the idle state after a layout pass, so the state check
            // limits this to actual scrolls; clearing selecting makes it run once per selection.
            if (fragment.selecting && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                fragment.workAdapter.setSelectedPostion(-1);
                int size = fragment.workItems.size();
                for (int i = 0; i < size; i++) {
                    WorkItem workItem = fragment.workItems.get(i);
                    int operateStatus = workItem.getOperateStatus();
                    // Only REMOVE and ADD marks are reset to NONE; other statuses are left as they
                    // are.
                    if (operateStatus == WorkItem.REMOVE || operateStatus == WorkItem.ADD) {
                        workItem.setOperateStatus(WorkItem.NONE);
                    }
                }
                fragment.selecting = false;
                fragment.workAdapter.notifyDataSetChanged();
            }
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
