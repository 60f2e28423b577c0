/*
 * Click handler for the cancel button of the confirmation dialog built in ManagerModeCallback; it
 * keeps that callback, and its onClick does nothing.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ManagerModeCallback callback;

    CancelClickListener(ManagerModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
    }
}
