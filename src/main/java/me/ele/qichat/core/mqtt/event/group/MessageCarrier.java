package me.ele.qichat.core.mqtt.event.group;

import me.ele.qichat.core.mqtt.message.ChatMessage;

/**
 * Carries one ChatMessage. The reference is stored as given and can be swapped later.
 */
public class MessageCarrier {

    private ChatMessage message;

    public MessageCarrier(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }
}
