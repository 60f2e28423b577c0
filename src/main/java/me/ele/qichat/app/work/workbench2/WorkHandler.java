/*
 * Routes background results to the presenter's view on the thread whose looper the handler was
 * built with. Message code 0 carries the work map, 1 the image list and 2 a Bundle of the three
 * counts. Any other code is ignored.
 */
package me.ele.qichat.app.work.workbench2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.app.work.model.WorkItem;

class WorkHandler extends Handler {
    final WorkPresenter presenter;

    WorkHandler(WorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {

        int what = msg.what;
        if (what == 0) {
            // Code 0 is posted by LoadWorkRunnable with the cached map.
            HashMap<String, List<WorkItem>> maps = (HashMap<String, List<WorkItem>>) msg.obj;
            presenter.view.updateWorkView(maps);
        } else if (what == 1) {
            List<String> list = (List<String>) msg.obj;
            presenter.view.updateViewPager(list);
        } else if (what == 2) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // A key missing from the bundle reads as 0 through getInt's default.
                int approveCount = bundle.getInt("approveCount");
                int noticeCount = bundle.getInt("noticeCount");
                int tssCount = bundle.getInt("tssCount");
                presenter.view.updateCount(approveCount, noticeCount, tssCount);
            }

        }
    }

}
