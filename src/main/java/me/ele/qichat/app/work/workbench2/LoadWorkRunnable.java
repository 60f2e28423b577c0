/*
 * Reads the cached work map from the presenter's data source on a background thread. It posts the
 * map as message 0, which WorkHandler turns into an updateWorkView call.
 */
package me.ele.qichat.app.work.workbench2;

import android.os.Message;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.app.work.model.WorkItem;

class LoadWorkRunnable implements Runnable {
    final WorkPresenter presenter;

    LoadWorkRunnable(WorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {

        try {
            HashMap<String, List<WorkItem>> maps = presenter.dataSource.getCache();
            // A null cache is thrown and then only printed below, so no message is posted at all.
            if (maps == null) {
                throw new NullPointerException();
            }
            if (maps != null) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = maps;
                presenter.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
