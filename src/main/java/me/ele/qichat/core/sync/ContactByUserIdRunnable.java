/*
 * Background task that looks up one contact by user id through the repository and posts the result
 * to the callback handler as a what=3 message.
 */
package me.ele.qichat.core.sync;

class ContactByUserIdRunnable implements Runnable {
    final ContactRepository owner;
    final CallbackHandler handler;
    final String userId;

    ContactByUserIdRunnable(ContactRepository owner, CallbackHandler handler, String userId) {
        this.owner = owner;
        this.handler = handler;
        this.userId = userId;
    }

    @Override
    public void run() {
        handler.obtainMessage(3, owner.getContactByUserid(userId)).sendToTarget();
    }
}
