/*
 * Handles the sub-departments returned for a level-one department. It inserts them right after the
 * department's row, marks the department open and refreshes the list. It then continues any
 * pending path walk and fires the init listener once. depts must be non-null, because List.addAll
 * throws on null.
 */
package me.ele.qichat.app.contacts;

import java.util.List;

import me.ele.qichat.app.bean.Department;
import me.ele.qichat.core.sync.GetDeptsCallback;

class DeptChildrenCallback implements GetDeptsCallback {

    final ContactTreeAdapter adapter;
    final int                position;
    final Department         dept;

    DeptChildrenCallback(final ContactTreeAdapter adapter, int position, final Department dept) {
        this.adapter = adapter;
        this.position = position;
        this.dept = dept;
    }

    @Override
    public void onGetDepts(List<Department> depts) {

        adapter.nodes.addAll(position + 1, depts);
        dept.setFlod(true);
        adapter.notifyDataSetChanged();
        adapter.expandNextInPath(dept, position);
        if (adapter.callback != null) {
            adapter.callback.onInit();
            adapter.callback = null;
        }

    }

}
