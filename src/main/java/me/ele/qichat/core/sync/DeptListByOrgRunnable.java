/*
 * Background task that queries departments at one level across a list of orgs through the
 * repository and sends the result to the callback handler as a what=0 message.
 */
package me.ele.qichat.core.sync;

import java.util.List;

class DeptListByOrgRunnable implements Runnable {
    final ContactRepository owner;
    final CallbackHandler handler;
    final String level;
    final List orgs;

    DeptListByOrgRunnable(ContactRepository owner, CallbackHandler handler, String level, List orgs) {
        this.owner = owner;
        this.handler = handler;
        this.level = level;
        this.orgs = orgs;
    }

    @Override
    public void run() {
        handler.obtainMessage(0, owner.queryDeptsByLevelAndOrgs(level, orgs)).sendToTarget();
    }
}
