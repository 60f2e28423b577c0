/*
 * Holds a message id, a chat's id and type, and a success flag, all set by the constructor.
 */
package me.ele.qichat.core.mqtt.event;

public class MessageStatusEvent {

    private String chatId;

    private int chatType;

    private String msgId;

    private boolean success;

    /**
     * The order of the parameters is msgId first, then chatId, unlike DeleteMessageEvent, so the
     * two String arguments are easy to swap by mistake.
     */
    public MessageStatusEvent(String msgId, String chatId, int chatType, boolean success) {
        this.msgId = msgId;
        this.chatId = chatId;
        this.chatType = chatType;
        this.success = success;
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

    public boolean isSuccess() {
        return success;
    }

    /**
     * chatType has no setter, while the ids and the flag can be replaced later.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
