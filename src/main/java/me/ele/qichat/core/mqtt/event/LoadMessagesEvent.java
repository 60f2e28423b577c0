/*
 * Holds a chat's id and type, a start and a count, and a list of ChatMessage. With no constructor
 * taking arguments, each field stays null or zero until its setter runs.
 */
package me.ele.qichat.core.mqtt.event;

import java.util.List;

import me.ele.qichat.core.mqtt.message.ChatMessage;

public class LoadMessagesEvent {

    private String chatId;

    private int chatType;

    private int count;

    private int start;

    /**
     * Stored by reference, as setMessages assigns the list it is given; null until then.
     */
    private List<ChatMessage> messages;

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getCount() {
        return count;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public int getStart() {
        return start;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
