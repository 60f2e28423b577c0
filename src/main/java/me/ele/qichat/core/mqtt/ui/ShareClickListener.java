/*
 * Forwards a tap on a shared-content card to the adapter's item listener as onShareClick, using
 * the ChatMessage in the view's plain tag.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class ShareClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    ShareClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        // Hidden cards and cards whose tag is missing or not a ChatMessage are ignored, as is any
        // tap made while no listener is set.
        if (v.getVisibility() == View.VISIBLE) {
            if (v.getTag() != null && v.getTag() instanceof ChatMessage) {

                ChatMessage msg = (ChatMessage) v.getTag();
                if (adapter.contentClickListener != null) {
                    adapter.contentClickListener.onShareClick(msg);
                }
            }
        }
    }
}
