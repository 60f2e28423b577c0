/*
 * Appends the level-one departments at the end of nodes with level 1 and refreshes the list. It
 * then creates the shared single-thread executor if needed and queues a PrefetchSubDeptsTask for
 * the same departments. A null result does nothing, so no prefetch runs and no completion message
 * is sent.
 */
package me.ele.qichat.app.contacts;

import java.util.List;
import java.util.concurrent.Executors;

import me.ele.qichat.app.bean.Department;
import me.ele.qichat.core.sync.GetDeptsCallback;

class LevelOneDeptsCallback implements GetDeptsCallback {
    final ContactTreeAdapter adapter;

    LevelOneDeptsCallback(ContactTreeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onGetDepts(List<Department> depts) {

        if (depts != null) {
            for (int i = 0; i < depts.size(); i++) {
                Department dept = depts.get(i);
                adapter.nodes.add(dept);
                dept.setLevel(1);
            }
            adapter.notifyDataSetChanged();
            if (ContactTreeAdapter.executor == null)
                ContactTreeAdapter.executor = Executors.newSingleThreadExecutor();
            ContactTreeAdapter.executor.execute(new PrefetchSubDeptsTask(this, depts));
        }
    }

}
