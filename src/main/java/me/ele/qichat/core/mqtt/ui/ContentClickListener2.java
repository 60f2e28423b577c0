/*
 * Forwards a tap on a row's content view to the adapter's item listener as onContentClick, using
 * the ChatMessage stored as the view's plain tag.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class ContentClickListener2 implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    ContentClickListener2(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A tap is forwarded only while the view is VISIBLE. Both a tag that is not a ChatMessage
        // and a missing adapter listener make the tap a silent no-op.
        if (v.getVisibility() == View.VISIBLE) {
            if (v.getTag() != null && v.getTag() instanceof ChatMessage) {
                ChatMessage msg = (ChatMessage) v.getTag();
                if (adapter.contentClickListener != null) {
                    adapter.contentClickListener.onContentClick(msg);
                }
            }
        }
    }
}
