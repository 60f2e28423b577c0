/*
 * Passes clicks on a message's failure marker to the adapter's contentClickListener.onFailClick,
 * but only while the clicked view is visible and tagged with a ChatMessage; a hidden or untagged
 * marker does nothing.
 */
package me.ele.qichat.core.mqtt.ui;

import android.util.Log;
import android.view.View;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class FailClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;

    FailClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Log.d("test", "failClickListener");
        if (v.getVisibility() == View.VISIBLE && v.getTag() != null && v.getTag() instanceof ChatMessage) {
            Log.d("test", "failClickListener true");
            ChatMessage item = (ChatMessage) v.getTag();
            if (adapter.contentClickListener != null) {
                adapter.contentClickListener.onFailClick(item);
            }
        }
    }
}
