/*
 * Background task that looks up a contact by work code through the repository and posts the result
 * to the callback handler as a what=3 message.
 */
package me.ele.qichat.core.sync;

class DeptSearchRunnable implements Runnable {
    final ContactRepository owner;
    final CallbackHandler handler;
    final String workCode;

    DeptSearchRunnable(ContactRepository owner, CallbackHandler handler, String workCode) {
        this.owner = owner;
        this.handler = handler;
        this.workCode = workCode;
    }

    @Override
    public void run() {
        handler.obtainMessage(3, owner.queryContactByWorkcode(workCode)).sendToTarget();
    }
}
