/*
 * Lets the chat activity handle backspace itself: only a key-down of KEYCODE_DEL reaches
 * ChatActivityNew.deleteAtOnBackspace, and its return value decides whether the key event is
 * consumed.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.KeyEvent;
import android.view.View;

class BackspaceKeyListener implements View.OnKeyListener{

    final ChatActivityNew activity;

    BackspaceKeyListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_DEL || keyEvent == null) {
            return false;
        } else if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        } else {
            return activity.deleteAtOnBackspace(false);
        }
    }
}
