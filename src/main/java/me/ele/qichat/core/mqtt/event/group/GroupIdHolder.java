package me.ele.qichat.core.mqtt.event.group;

/**
 * Holds a group id string as given. It may be null.
 */
public class GroupIdHolder {

    private String groupId;

    public GroupIdHolder(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
