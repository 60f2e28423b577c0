/*
 * Background task that asks the repository for the sub-departments of the given department and
 * posts the result to the callback handler as a what=0 message.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.app.bean.Department;

class DeptTreeRunnable implements Runnable {
    final ContactRepository owner;
    final CallbackHandler handler;
    final Department dept;

    DeptTreeRunnable(ContactRepository owner, CallbackHandler handler, Department dept) {
        this.owner = owner;
        this.handler = handler;
        this.dept = dept;
    }

    @Override
    public void run() {
        handler.obtainMessage(0, owner.querySubDepts(dept)).sendToTarget();
    }
}
