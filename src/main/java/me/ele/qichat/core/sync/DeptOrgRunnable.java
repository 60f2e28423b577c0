/*
 * Background task that loads the contacts belonging to one department through the repository and
 * delivers them to the callback handler as a what=1 message.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.app.bean.Department;

class DeptOrgRunnable implements Runnable {
    final ContactRepository owner;
    final CallbackHandler handler;
    final Department dept;

    DeptOrgRunnable(ContactRepository owner, CallbackHandler handler, Department dept) {
        this.owner = owner;
        this.handler = handler;
        this.dept = dept;
    }

    @Override
    public void run() {
        handler.obtainMessage(1, owner.queryContactsByDept(dept)).sendToTarget();
    }
}
