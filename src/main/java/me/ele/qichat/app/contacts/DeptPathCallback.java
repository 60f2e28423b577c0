/*
 * Starts a path walk from the department chain the repository returns. The list must really be a
 * LinkedList, or the cast throws. A head whose levs is "0" is dropped. If the new head is in
 * nodes, it is popped and then either loaded or passed on to expandNextInPath. If it is not there,
 * nothing happens and the head stays queued.
 */
package me.ele.qichat.app.contacts;

import java.util.LinkedList;
import java.util.List;

import me.ele.qichat.app.bean.Department;
import me.ele.qichat.core.sync.GetDeptsCallback;

/**
 * 部门路径回调
 * <p>
 * 展开路径
 */
class DeptPathCallback implements GetDeptsCallback {

    final ContactTreeAdapter adapter;

    DeptPathCallback(ContactTreeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 展开路径
     */
    @Override
    public void onGetDepts(List<Department> deptPath) {

        adapter.deptPath = (LinkedList<Department>) deptPath;
        adapter.currentDept = adapter.deptPath.peek();

        if (adapter.currentDept.getLevs() != null && adapter.currentDept.getLevs().equals("0")) {
            adapter.deptPath.pop();
            adapter.currentDept = adapter.deptPath.peek();
        }

        int lastIndex = adapter.nodes.indexOf(adapter.currentDept);
        if (lastIndex >= 0) {
            adapter.deptPath.pop();
            TreeNode node = adapter.nodes.get(lastIndex);
            if (!node.isFlod()) {// 当前结点已折叠，展开当前点
                // 展开子项
                adapter.loadChildren((Department) node, lastIndex);
            } else {// 当前结点已展开，展开下一子项
                adapter.expandNextInPath((Department) node, lastIndex);
            }
        }
    }

}
