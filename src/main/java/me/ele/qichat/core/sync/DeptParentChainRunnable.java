/*
 * Builds the ancestor chain of a department, root first, and posts the LinkedList to the callback
 * handler with what=0. Each step pushes the current department and then climbs. A level-2 node
 * jumps to the level-1 department of its org, and other levels follow parent_code. With exactly
 * one visible org the chain stops at level 1; with several it goes on to a fixed level-0 root.
 */
package me.ele.qichat.core.sync;

import java.util.LinkedList;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Department;

class DeptParentChainRunnable implements Runnable {
    final ContactRepository owner;
    final Department department;
    final CallbackHandler handler;

    DeptParentChainRunnable(ContactRepository owner, Department department, CallbackHandler handler) {
        this.owner = owner;
        this.department = department;
        this.handler = handler;
    }

    @Override
    public void run() {
        Department dept = department;
        LinkedList<Department> deptList = new LinkedList();
        // A null visible-org list skips the walk, so an empty list is posted.
        if (AppConstants.my_visiable_orgs != null) {
            if (AppConstants.my_visiable_orgs.size() == 1) {
                // A lookup that yields null ends the loop, leaving a shorter chain.
                while (dept != null) {
                    // push adds at the head, so the starting department ends up last, e.g.
                    // starting at level 3 gives [level1, level2, level3].
                    deptList.push(dept);
                    if ("2".equals(dept.getLevs())) {
                        String code = dept.getPk_org();
                        dept = owner.queryDeptByLevelAndOrg("1", code);
                    } else if ("1".equals(dept.getLevs())) {
                        dept = null;
                    } else {
                        dept = owner.queryDeptByCode(dept.getParent_code());
                    }
                }
            } else {// 第零层部门设置为根节点，加入到链表中
                while (dept != null) {
                    deptList.push(dept);//入栈
                    if ("2".equals(dept.getLevs())) {
                        String code = dept.getPk_org();
                        dept = owner.queryDeptByLevelAndOrg("1", code);
                    } else if ("1".equals(dept.getLevs())) {
                        //队列最后一项加入第零层
                        dept = owner.queryDeptByLevelAndOrg("0", "0000000000000000000P");
                    } else {
                        // The level-0 root ends the walk, so the multi-org chain has one extra
                        // head element.
                        if ("0".equals(dept.getLevs())) {
                            dept = null;
                        } else {
                            dept = owner.queryDeptByCode(dept.getParent_code());
                        }
                    }
                }
            }
        }
        handler.obtainMessage(0, deptList).sendToTarget();
    }
}
