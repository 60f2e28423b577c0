/*
 * Holds a message id together with a chat id and chat type, all three set by the constructor.
 */
package me.ele.qichat.core.mqtt.event;

public class DeleteMessageEvent {

    private String chatId;

    private int chatType;

    private String msgId;

    public DeleteMessageEvent(String chatId, int chatType, String msgId) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * chatId and msgId can be replaced after construction, but chatType cannot.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
