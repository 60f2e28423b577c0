/*
 * Forwards a click on a message avatar to the adapter's contentClickListener.onHeadClick; the view
 * tag must be a ChatMessage, and without a tag or a listener the click is dropped.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class HeadClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;

    HeadClickListener(ChatMessageAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof ChatMessage) {
            ChatMessage item = (ChatMessage) v.getTag();
            if (adapter.contentClickListener != null) {
                adapter.contentClickListener.onHeadClick(item);
            }
        }
    }

}
