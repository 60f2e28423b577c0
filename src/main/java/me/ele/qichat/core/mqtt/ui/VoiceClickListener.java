/*
 * Forwards a tap on a voice message to the adapter's item listener as onVoiceClick.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

class VoiceClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    VoiceClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag here is the whole ChatMessageViewHolder, not a message. The message is read from
        // holder.message when the tap happens, so it is the message bound to the row at that
        // moment.
        if (v.getTag() != null && v.getTag() instanceof ChatMessageViewHolder) {
            ChatMessageViewHolder holder = (ChatMessageViewHolder) v.getTag();
            if (adapter.contentClickListener != null) {
                adapter.contentClickListener.onVoiceClick(holder.message);
            }
        }
    }
}
