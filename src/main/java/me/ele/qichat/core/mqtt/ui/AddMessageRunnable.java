/*
 * Appends one chat message to the activity's list, tells the adapter about that single insert and
 * scrolls to it; it touches views, so it must run on the UI thread.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class AddMessageRunnable implements Runnable {

    final ChatActivityNew activity;
    final ChatMessage message;

    AddMessageRunnable(ChatActivityNew activity, ChatMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.messages.add(message);
        activity.adapter.notifyItemInserted(activity.messages.size() - 1);
        activity.layoutManager.scrollToPosition(activity.messages.size() - 1);
    }
}
