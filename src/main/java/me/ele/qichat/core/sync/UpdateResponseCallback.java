/*
 * Connects the HTTP request back to DbUpdater: a failure becomes onRequestFailed, which posts
 * MSG_UPDATE_FAILED, and any success body goes to onDataReceived whatever the HTTP code.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.core.api.HttpCallback;

class UpdateResponseCallback implements HttpCallback {
    final DbUpdater owner;

    UpdateResponseCallback(DbUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        owner.onRequestFailed();
        e.printStackTrace();
    }

    @Override
    public void onSuccess(int code, String response) {
        owner.onDataReceived(response);
    }
}
