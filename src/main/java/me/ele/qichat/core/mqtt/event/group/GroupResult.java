/*
 * Mutable result of a group operation, recording the group id, success flag with error message, a
 * count, the group type, a member list and one current member. Each constructor fills only some
 * fields; the rest keep Java defaults until set.
 */
package me.ele.qichat.core.mqtt.event.group;

import java.util.ArrayList;

import me.ele.qichat.app.bean.ChatGroupMember;

public class GroupResult {
    /**
     * Starts true, so only the three-argument constructor or setSuccess can mark a failure.
     */
    private boolean success = true;
    private String groupId;
    private int count;
    private String errorMsg;
    private String groupType;
    private ArrayList<ChatGroupMember> groupMembers;
    private ChatGroupMember curMember;

    /**
     * Count stays 0 and every other reference field stays null.
     */
    public GroupResult(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Success stays true and errorMsg stays null.
     */
    public GroupResult(String groupId, int count) {
        this.groupId = groupId;
        this.count = count;
    }

    /**
     * Count stays 0; success is taken exactly as passed.
     */
    public GroupResult(String groupId, boolean success, String errorMsg) {
        this.groupId = groupId;
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public int getCount() {
        return count;
    }

    public ChatGroupMember getCurMember() {
        return curMember;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    public ArrayList<ChatGroupMember> getGroupMembers() {
        return groupMembers;
    }

    public String getGroupType() {
        return groupType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurMember(ChatGroupMember curMember) {
        this.curMember = curMember;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupMembers(ArrayList<ChatGroupMember> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
