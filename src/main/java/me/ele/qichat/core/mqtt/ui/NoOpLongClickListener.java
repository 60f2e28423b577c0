/*
 * Long-press handler that does nothing and returns false, so the press stays unconsumed and the
 * view's default handling proceeds.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

class NoOpLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter adapter;

    NoOpLongClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
