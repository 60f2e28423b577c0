/*
 * Orders messages by their index in the activity's list; a message absent from it gets -1 and
 * sorts first, and a null list makes every pair equal.
 */
package me.ele.qichat.core.mqtt.ui;

import java.util.Comparator;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class MessageIndexComparator implements Comparator<ChatMessage> {

    final ChatActivityNew activity;

    MessageIndexComparator(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public int compare(ChatMessage lhs, ChatMessage rhs) {
        return activity.messages != null ? activity.messages.indexOf(lhs) - activity.messages.indexOf(rhs) : 0;
    }
}
