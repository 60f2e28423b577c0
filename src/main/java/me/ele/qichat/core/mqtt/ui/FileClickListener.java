/*
 * Forwards a tap on a file card to the adapter's item listener as onFileClick, taking the message
 * from the view's plain tag.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class FileClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    FileClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // The tap is ignored unless the card is VISIBLE, its tag is a ChatMessage and the adapter
        // has a listener registered.
        if (v.getVisibility() == View.VISIBLE) {
            if (v.getTag() != null && v.getTag() instanceof ChatMessage) {
                ChatMessage msg = (ChatMessage) v.getTag();
                if (adapter.contentClickListener != null) {
                    adapter.contentClickListener.onFileClick(msg);
                }
            }
        }
    }
}
