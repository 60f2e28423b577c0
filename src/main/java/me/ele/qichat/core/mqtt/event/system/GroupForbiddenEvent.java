/*
 * Holds a group id and a forbidden flag, both set by the constructor and neither having a setter.
 */
package me.ele.qichat.core.mqtt.event.system;

public class GroupForbiddenEvent {

    private String groupId;

    private boolean forbidden;

    public GroupForbiddenEvent(String groupId, boolean forbidden) {
        this.groupId = groupId;
        this.forbidden = forbidden;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isForbiden() {
        return forbidden;
    }
}
