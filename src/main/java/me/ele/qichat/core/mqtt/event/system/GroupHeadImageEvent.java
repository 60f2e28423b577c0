/*
 * Holds a group id and an image hash, both set only by the constructor, since neither has a
 * setter.
 */
package me.ele.qichat.core.mqtt.event.system;

public class GroupHeadImageEvent {

    private String groupId;

    private String imageHash;

    public GroupHeadImageEvent(String groupId, String imageHash) {
        this.groupId = groupId;
        this.imageHash = imageHash;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getImageHash() {
        return imageHash;
    }
}
