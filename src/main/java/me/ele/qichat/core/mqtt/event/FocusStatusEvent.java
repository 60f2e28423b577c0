/*
 * Holds a channel's id and type, both set by the constructor.
 */
package me.ele.qichat.core.mqtt.event;

public class FocusStatusEvent {

    private String channelId;

    private int channelType;

    public FocusStatusEvent(String channelId, int channelType) {
        this.channelId = channelId;
        this.channelType = channelType;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * Both fields have setters, so a receiver may see values other than those passed to the
     * constructor.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
