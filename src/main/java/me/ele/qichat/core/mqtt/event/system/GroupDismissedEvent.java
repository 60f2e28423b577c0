/*
 * Holds the id of a group; the setter can replace it after construction.
 */
package me.ele.qichat.core.mqtt.event.system;

public class GroupDismissedEvent {

    private String groupId;

    public GroupDismissedEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
