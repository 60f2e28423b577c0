package me.ele.qichat.core.sync;

import java.util.List;

class DeptListByOrgRunnable implements Runnable {
    final ContactRepository owner;
    final CallbackHandler handler;
    final String orgId;
    final List deptList;

    DeptListByOrgRunnable(ContactRepository owner, CallbackHandler handler, String orgId, List deptList) {
        this.owner = owner;
        this.handler = handler;
        this.orgId = orgId;
        this.deptList = deptList;
    }

    @Override
    public void run() {
        handler.obtainMessage(0, owner.queryDeptsByLevelAndOrgs(orgId, deptList)).sendToTarget();
    }
}
