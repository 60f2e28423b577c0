package me.ele.qichat.app.work.view;

import android.app.Service;
import android.os.Vibrator;

import com.support.util.Logger;

import java.util.List;

import me.ele.qichat.app.App;
import me.ele.qichat.app.work.adapter.WorkItemListener;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench.WorkBenchManager;

class WorkItemActionListener implements WorkItemListener {
    final MoreConfigActivity activity;

    WorkItemActionListener(MoreConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position, List<WorkItem> items) {
        Logger.v("MoreConfigActivity", "onclick isLongClick " + activity.isLongPressed);
        // A tap ends any long-press mode.
        activity.isLongPressed = false;
        activity.presenter.workItemJump(activity, WorkItem.ADD, position, items, activity.adapter);
    }

    @Override
    public void operate(int position, List<WorkItem> items) {
        if (items != null && items.size() > 0) {
            // position is the index of the tapped item. The item moves from the "more" list to the
            // work bench list, and the map is saved. On success the list reloads.
            WorkItem item = items.remove(position);
            activity.workMap.get(WorkBenchManager.WORK_BENCH).add(item);
            activity.presenter.savaNewWorkBench(activity.workMap, new WorkSaveCallback(this));
        }
    }

    @Override
    public void onLongLick(int position, List<WorkItem> items) {
        // Only movable positions start a selection. The pressed item becomes ADD and all others
        // NONE. If position is past the end, the selection is set but no item is marked.
        if (activity.adapter.isMoved(position) && items != null) {
            activity.isLongPressed = true;
            activity.adapter.setSelectedPostion(position);
            Vibrator vibrator = (Vibrator) App.context.getSystemService(Service.VIBRATOR_SERVICE);
            // 70 ms haptic pulse to confirm the long press.
            vibrator.vibrate(70);
            int size = items.size();
            if (size > position) {
                for (int i = 0; i < size; i++) {
                    WorkItem item = items.get(i);
                    if (i == position) {
                        item.setOperateStatus(WorkItem.ADD);
                    } else {
                        item.setOperateStatus(WorkItem.NONE);
                    }
                    items.set(i, item);
                }
                // In place, so the drag this long press starts keeps its cell (see WorkActionHandler).
                activity.adapter.notifyItemRangeChanged(0, size, WorkItem.ADD);
            }
        }
    }

}
