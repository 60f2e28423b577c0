/*
 * Holds a chat's id and type, both set by the constructor.
 */
package me.ele.qichat.core.mqtt.event;

public class ClearNewMsgCountEvent {

    private String chatId;

    private int chatType;

    public ClearNewMsgCountEvent(String chatId, int chatType) {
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
     * Only the id has a setter; chatType stays as constructed.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
