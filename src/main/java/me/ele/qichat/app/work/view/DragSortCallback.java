/*
 * Drives long-press drag reordering of the workbench grid, working directly on TabWorkFragment's
 * workItems, adapter and moved flag. getMovementFlags resets moved as a drag is set up, onMove
 * swaps list entries and sets it, and clearView, at drag end, clears the selection if anything
 * moved, posts a deferred refresh and saves the map. Swipe flags are always 0, so only dragging
 * ever happens.
 */
package me.ele.qichat.app.work.view;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench.WorkBenchManager;

class DragSortCallback extends ItemTouchHelper.Callback {

    final TabWorkFragment fragment;

    DragSortCallback(TabWorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The handler binds to the calling thread's looper, so the refresh runs after the current
        // drag-end handling instead of inside it.
        Handler handler = new Handler();
        NotifyRunnable2 notifyRunnable = new NotifyRunnable2(this);
        if (fragment.moved) {
            if (fragment.workItems != null) {
                // The layout position can be -1 or past the list end; the bounds check keeps get
                // from throwing.
                int position = viewHolder.getLayoutPosition();
                fragment.workAdapter.setSelectedPostion(-1);
                if (position > -1 && fragment.workItems.size() > position) {
                    fragment.workItems.get(position).setOperateStatus(WorkItem.NONE);
                }
            }
        }
        handler.post(notifyRunnable);
        if (fragment.workItems != null) {
            // workItems is the list stored under WORK_BENCH, put back before the whole map is
            // saved; the null callback means no reload follows this save.
            fragment.workMap.put(WorkBenchManager.WORK_BENCH, fragment.workItems);
            fragment.presenter.savaNewWorkBench(fragment.workMap, null);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        // Only items that pass the adapter's isMoved check get drag directions; the rest get no
        // flags and cannot be dragged.
        boolean canMove = fragment.workAdapter.isMoved(viewHolder.getAdapterPosition());
        if (canMove) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        fragment.moved = false;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        final int fromPos = srcViewHolder.getAdapterPosition();
        final int toPos = targetViewHolder.getAdapterPosition();
        boolean moveAccepted = true;
        // Refuse the move when the adapter does not allow the target position to move
        boolean canMove = fragment.workAdapter.isMoved(toPos);
        if (!canMove) {
            moveAccepted = false;
        } else {
            // Adjacent swaps shift the items in between: moving 1 to 3 swaps (1,2) then (2,3),
            // leaving the dragged item at 3 and old items 2 and 3 at 1 and 2, which matches
            // notifyItemMoved.
            if (fromPos < toPos) {
                fragment.moved = true;
                for (int i = fromPos; i < toPos; i++) {
                    Collections.swap(fragment.workItems, i, i + 1);
                }
            } else {
                fragment.moved = true;
                for (int i = fromPos; i > toPos; i--) {
                    Collections.swap(fragment.workItems, i, i - 1);
                }
            }
            fragment.workAdapter.notifyItemMoved(fromPos, toPos);
        }
        return moveAccepted;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder for the idle state, so only an active drag gets the
        // grey background.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#b5b5b6"));
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
