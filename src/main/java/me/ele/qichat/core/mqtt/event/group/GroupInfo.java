/*
 * Mutable value object pairing a group's id and type strings with an optional member list; no
 * field is validated and the list is stored as the reference given.
 */
package me.ele.qichat.core.mqtt.event.group;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;

public class GroupInfo {

    private String groupId;

    private String groupType;

    private List<ChatGroupMember> members;

    /**
     * Leaves members null, so getMembers returns null until setMembers is called.
     */
    public GroupInfo(String groupId, String groupType) {
        this.groupId = groupId;
        this.groupType = groupType;
    }

    public GroupInfo(String groupId, String groupType, List<ChatGroupMember> members) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.members = members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this object.
     */
    public List<ChatGroupMember> getMembers() {
        return members;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setMembers(List<ChatGroupMember> members) {
        this.members = members;
    }
}
