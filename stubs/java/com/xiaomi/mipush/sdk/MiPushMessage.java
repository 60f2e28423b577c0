/* Stand-in for the Xiaomi push SDK's MiPushMessage: a pushed message's fields. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds six fields only; the Xiaomi SDK's MiPushMessage also carries a message id, a pass-through
 * flag and an extras map.
 */
public class MiPushMessage implements Serializable {
    private String content;
    private String topic;
    private String alias;
    private String title;
    private String description;
    private boolean notified;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", alias=" + alias + ", title=" + title
                + ", description=" + description + ", notified=" + notified + ", content=" + content + "}";
    }
}
