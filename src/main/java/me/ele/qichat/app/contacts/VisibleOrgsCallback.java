/*
 * Handles the orgs returned for a level-0 department after the repository's getVisiableOrgs
 * filter. It inserts them after the department, marks it open, refreshes the list, continues the
 * path walk and fires the init listener once. If the filter returns null, the department stays
 * closed and any path walk ends there.
 */
package me.ele.qichat.app.contacts;

import java.util.List;

import me.ele.qichat.app.bean.Department;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.GetDeptsCallback;

class VisibleOrgsCallback implements GetDeptsCallback {

    final ContactTreeAdapter adapter;
    final int                position;
    final Department         dept;

    VisibleOrgsCallback(final ContactTreeAdapter adapter, int position, final Department dept) {
        this.adapter = adapter;
        this.position = position;
        this.dept = dept;
    }

    @Override
    public void onGetDepts(List<Department> orgs) {

        orgs = ContactRepository.getVisiableOrgs(orgs);
        if (orgs != null) {
            adapter.nodes.addAll(position + 1, orgs);
            dept.setFlod(true);
            adapter.notifyDataSetChanged();
            adapter.expandNextInPath(dept, position);
            if (adapter.callback != null) {
                adapter.callback.onInit();
                adapter.callback = null;
            }
        }
    }

}
