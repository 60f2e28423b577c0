/*
 * Wraps one ChannelBean in a mutable holder; the constructor sets it and the setter may later
 * replace it.
 */
package me.ele.qichat.core.mqtt.event;

import me.ele.qichat.app.bean.ChannelBean;

public class ChannelRef {
    private ChannelBean channel;

    public ChannelRef(ChannelBean channel) {
        this.channel = channel;
    }

    public ChannelBean getChannel() {
        return channel;
    }

    public void setChannel(ChannelBean channel) {
        this.channel = channel;
    }
}
