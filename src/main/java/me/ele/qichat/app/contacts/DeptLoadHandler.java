/*
 * Applies prefetch results on the Looper thread of the adapter's handler. Message 0 carries a pair
 * of a level-one department and its sub-departments. The handler finds that department in nodes by
 * dept_code and pk_org, not by identity, marks it open and inserts the sub-departments after it.
 * Message 1 means the prefetch has finished and fires the one-shot init listener. Empty or
 * incomplete payloads are ignored.
 */
package me.ele.qichat.app.contacts;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import java.util.List;

import me.ele.qichat.app.bean.Department;

class DeptLoadHandler extends Handler {
    final ContactTreeAdapter adapter;

    DeptLoadHandler(ContactTreeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 0) {
            // An unchecked cast, so a sender of message 0 must put a Pair of this shape in obj.
            Pair<Department, List<Department>> pair = (Pair<Department, List<Department>>) msg.obj;
            if (pair == null || adapter.nodes == null) {
                return;
            }

            Department department = pair.first;
            List<Department> subDepts = pair.second;
            if (department == null || subDepts == null || subDepts.size() == 0) {
                return;
            }

            for (int i = 0; i < adapter.nodes.size(); i++) {
                if (!(adapter.nodes.get(i) instanceof Department))
                    continue;
                Department node = (Department) adapter.nodes.get(i);
                // Both key fields must be non-null on both sides before they are compared, so
                // departments without a code or org never match.
                if (node != null
                    && node.getDept_code() != null && node.getPk_org() != null
                    && department.getDept_code() != null && department.getPk_org() != null
                    && node.getDept_code().equals(department.getDept_code())
                    && node.getPk_org().equals(department.getPk_org())) {
                    node.setFlod(true);
                    adapter.nodes.addAll(i + 1, subDepts);
                    adapter.notifyDataSetChanged();
                    // Only the first matching row is expanded.
                    break;
                }
            }
        } else if (msg.what == 1) {
            if (adapter.callback != null) {
                adapter.callback.onInit();
                adapter.callback = null;
            }
        }
    }

}
