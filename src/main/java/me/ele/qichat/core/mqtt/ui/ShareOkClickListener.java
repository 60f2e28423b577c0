/*
 * OK handler of the confirmation dialog built by ManagerModeCallback; it forwards the target
 * captured there to the activity's sendShare.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

class ShareOkClickListener implements View.OnClickListener {

    final ManagerModeCallback callback;

    ShareOkClickListener(ManagerModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.activity.sendShare(callback.chatId, callback.chatType, callback.displayName, callback.nickName);
    }
}
