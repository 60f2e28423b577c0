/*
 * Background task that looks up a single department, passing key as the level and value as the
 * org, and posts it to the callback handler with what=2.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.app.bean.Department;

class DeptQueryRunnable implements Runnable {
    final ContactRepository owner;
    final CallbackHandler handler;
    final String key;
    final String value;

    DeptQueryRunnable(ContactRepository owner, CallbackHandler handler, String key, String value) {
        this.owner = owner;
        this.handler = handler;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        Department dept = owner.queryDeptByLevelAndOrg(key, value);
        handler.obtainMessage(2, dept).sendToTarget();
    }
}
