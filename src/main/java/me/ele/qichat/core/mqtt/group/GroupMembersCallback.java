/*
 * Receives the token for one group's member fetch and starts the server fetch on success. On error
 * it posts a failed GroupResult and frees the pending id.
 */
package me.ele.qichat.core.mqtt.group;

import de.greenrobot.event.EventBus;
import me.ele.qichat.core.util.TokenCallback;

final class GroupMembersCallback extends TokenCallback {
    final String groupId;

    GroupMembersCallback(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onError() {
        EventBus.getDefault().post(new me.ele.qichat.core.mqtt.event.group.GroupResult(
                groupId, false, "网络走神了,请稍后重试"));
        // Removing the id lets a later load retry. On success, the fetch task removes it instead.
        GroupMemberLoader.pendingGroupIds.remove(groupId);
    }

    @Override
    public void onSuccess(String token) {
        GroupMemberLoader.loadGroupMembersFromServer(groupId, token);
    }
}
