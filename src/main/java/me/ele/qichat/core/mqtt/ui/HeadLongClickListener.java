/*
 * Handles a long press on a sender's avatar by looking up the sender's name and reporting both to
 * the adapter's item listener.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class HeadLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter adapter;

    HeadLongClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press is reported as consumed whenever the tag holds a ChatMessage, even when no
        // listener is registered. Otherwise false is returned, so the system can handle the press.
        boolean consume = false;
        if (view.getTag() != null && view.getTag() instanceof ChatMessage) {
            ChatMessage msg = (ChatMessage) view.getTag();
            // The name stays "" when the adapter has no userNames. Otherwise the value comes from
            // userNames.get, keyed by the sender id from getFrom.
            String name = "";
            if(adapter.userNames != null){
                name = adapter.userNames.get(msg.getFrom());
            }
            if (adapter.contentClickListener != null) {
                adapter.contentClickListener.onHeadLongClick(msg,name);
            }
            consume = true;
        }
        return consume;
    }
}
