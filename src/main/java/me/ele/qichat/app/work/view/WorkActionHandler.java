/*
 * Handles the grid's item callbacks for TabWorkFragment. A click clears the selecting flag and
 * hands the jump to the presenter; a long press on an item that passes the adapter's isMoved check
 * selects it, vibrates and marks it REMOVE; operate moves an item from the given list to the more
 * list, saves the map and reloads the work items once the save succeeds.
 */
package me.ele.qichat.app.work.view;

import android.content.Context;
import android.os.Vibrator;

import java.util.List;

import me.ele.qichat.app.work.adapter.WorkItemListener;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench.WorkBenchManager;

import com.support.util.Logger;

class WorkActionHandler implements WorkItemListener {


    final TabWorkFragment fragment;

    WorkActionHandler(TabWorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(int position, List<WorkItem> workItems) {
        fragment.selecting = false;
        fragment.presenter.workItemJump(fragment.getActivity(), WorkItem.REMOVE, position, workItems, fragment.workAdapter);
    }

    @Override
    public void onLongLick(int position, List<WorkItem> workItems) {
        if (fragment.workAdapter.isMoved(position) && workItems != null) {
            fragment.selecting = true;
            fragment.workAdapter.setSelectedPostion(position);
            // The item tagged MORE_TAG can still be selected but gives no vibration; vibrate takes
            // 70 milliseconds here.
            if (!workItems.get(position).getUniqueTag().equals(WorkBenchManager.MORE_TAG)) {
                Vibrator vibrator = (Vibrator) fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            // Only the pressed item ends as REMOVE and all others as NONE, so any earlier
            // selection is cleared; a position not below the size skips the loop and the refresh.
            int size = workItems.size();
            if (size > position) {
                for (int i = 0; i < size; i++) {
                    WorkItem workItem = workItems.get(i);
                    if (i == position) {
                        workItem.setOperateStatus(WorkItem.REMOVE);
                    } else {
                        workItem.setOperateStatus(WorkItem.NONE);
                    }
                    workItems.set(i, workItem);
                }
                // Rebinds the cells in place: a full data-set change would swap out the pressed
                // cell and so end the drag the same long press starts.
                fragment.workAdapter.notifyItemRangeChanged(0, size, WorkItem.REMOVE);
            }
        }
    }

    @Override
    public void operate(int position, List<WorkItem> workItems) {
        Logger.v("TabWorkFragment", "operate");
        if (workItems != null && workItems.size() > 0) {
            // The map must hold a list under "more"; the removed item is appended to its end
            // before the whole map is saved.
            WorkItem workItem = workItems.remove(position);
            List<WorkItem> moreWorks = fragment.workMap.get("more");
            moreWorks.add(workItem);
            fragment.presenter.savaNewWorkBench(fragment.workMap, new SaveSuccessCallback(this));
        }
    }
}
