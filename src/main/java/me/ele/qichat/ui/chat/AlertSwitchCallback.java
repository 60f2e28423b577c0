/*
 * Receives the HTTP result of the alert setting request that AlertSwitchListener sends, keeping
 * that listener as its parent.
 */
package me.ele.qichat.ui.chat;

import me.ele.qichat.core.api.HttpCallback;

class AlertSwitchCallback implements HttpCallback {

    final AlertSwitchListener parent;

    AlertSwitchCallback(AlertSwitchListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onSuccess(int statusCode, String response) {

    }
}
