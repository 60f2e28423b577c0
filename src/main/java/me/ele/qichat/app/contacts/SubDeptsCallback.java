/*
 * Runs after DeptContactsCallback and places the sub-departments after the contacts. The insert
 * index is position + contacts.size() + 1, so a department at row 4 with 3 contacts puts them at
 * row 8. It then marks the department open, refreshes the list and continues the path walk.
 */
package me.ele.qichat.app.contacts;

import java.util.List;

import me.ele.qichat.app.bean.Department;
import me.ele.qichat.core.sync.GetDeptsCallback;

class SubDeptsCallback implements GetDeptsCallback {

    final DeptContactsCallback parent;
    final List                 contacts;

    SubDeptsCallback(DeptContactsCallback parent, List contacts) {
        this.parent = parent;
        this.contacts = contacts;
    }

    @Override
    public void onGetDepts(List<Department> subDepts) {

        int insertIndex = parent.position + contacts.size() + 1;
        parent.adapter.nodes.addAll(insertIndex, subDepts);
        parent.dept.setFlod(true);
        parent.adapter.notifyDataSetChanged();

        parent.adapter.expandNextInPath(parent.dept, parent.position);
    }
}
