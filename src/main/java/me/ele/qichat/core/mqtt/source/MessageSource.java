/*
 * Base for message sources; RemoteMessageLoader stores the chat id in host and the chat type in
 * port.
 */
package me.ele.qichat.core.mqtt.source;

public abstract class MessageSource {
    protected String host;
    protected int port;

    public MessageSource(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public abstract void loadMessages(int page, int pagesize, MessageLoadCallback listener);

    public abstract void loadHeadUrls(HeadUrlCallback listener);
}
