package me.ele.qichat.core.mqtt.event.group;

import me.ele.qichat.core.mqtt.message.ChatMessage;

/**
 * Wraps a single ChatMessage by reference. Nothing here checks it for null.
 */
public class MessageBox {

    private ChatMessage message;

    public MessageBox(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }
}
