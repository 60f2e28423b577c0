/*
 * Holds a chat's id and type, both set by the constructor.
 */
package me.ele.qichat.core.mqtt.event;

public class ClearMessagesEvent {

    private String chatId;

    private int chatType;

    public ClearMessagesEvent(String chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Only the id can be replaced later; chatType keeps the value passed to the constructor.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
