/*
 * Drag-to-reorder rules for the activity's work grid. Long press starts a drag, and only positions
 * the adapter accepts through isMoved can move or be a drop target. Each move reorders
 * activity.workItems in place and sets activity.hasPendingMove. When the drag ends, clearView
 * resets the dragged item, posts a full refresh and saves the map through the presenter.
 */
package me.ele.qichat.app.work.view;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

import me.ele.qichat.app.work.model.WorkItem;

class DragCallback extends ItemTouchHelper.Callback {

    final MoreConfigActivity activity;

    DragCallback(MoreConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Unmovable positions get no drag directions. A grid can drag in all four directions,
        // other layouts only up and down. Swipe flags are always 0.
        int dragFlags = 0;
        int pos = viewHolder.getAdapterPosition();
        dragFlags = !activity.adapter.isMoved(pos) ? dragFlags
                : ((recyclerView.getLayoutManager() instanceof GridLayoutManager) ?
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        // The flag is cleared whenever flags are queried, so only moves made after this point
        // count toward clearView.
        activity.hasPendingMove = false;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder,
                          RecyclerView.ViewHolder targetViewHolder) {
        int srcPosition = srcViewHolder.getAdapterPosition();
        int targetPosition = targetViewHolder.getAdapterPosition();
        // Dropping onto an unmovable position is refused, so fixed items keep their places.
        if (!activity.adapter.isMoved(targetPosition)) {
            return false;
        }
        // Moves in adjacent swaps so the items in between shift by one. For src 1 and target 4 the
        // swaps are (1,2), (2,3) and (3,4): the item from 1 ends at 4 and items 2 to 4 move to 1
        // to 3.
        if (srcPosition < targetPosition) {
            activity.hasPendingMove = true;
            for (int i = srcPosition; i < targetPosition; i++) {
                Collections.swap(activity.workItems, i, i + 1);
            }
        } else {
            activity.hasPendingMove = true;
            for (int i = srcPosition; i > targetPosition; i--) {
                Collections.swap(activity.workItems, i, i - 1);
            }
        }
        activity.adapter.notifyItemMoved(srcPosition, targetPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Grays the picked-up cell while it is being dragged. The idle state, sent when the drag
        // ends, is skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#b5b5b6"));
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Posting delays notifyDataSetChanged until after clearView returns, instead of running it
        // inside the touch helper's callback.
        Handler handler = new Handler();
        NotifyRunnable notifyRunnable = new NotifyRunnable(this);
        // Only after a real move: clears the adapter selection and, if the position is within the
        // list, sets the dragged item back to NONE.
        if (activity.hasPendingMove && activity.workItems != null) {
            int position = viewHolder.getLayoutPosition();
            activity.adapter.setSelectedPostion(-1);
            if (position > -1 && activity.workItems.size() > position) {
                WorkItem item = activity.workItems.get(position);
                item.setOperateStatus(WorkItem.NONE);
            }
        }
        handler.post(notifyRunnable);
        // Saves whenever the list is loaded, even if nothing moved, with no callback.
        if (activity.workItems != null) {
            activity.workMap.put("more", activity.workItems);
            activity.presenter.savaNewWorkBench(activity.workMap, null);
        }
    }
}
