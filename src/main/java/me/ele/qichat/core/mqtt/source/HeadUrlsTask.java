/*
 * Builds, on the loader's executor thread, a map from member id to head URL for the loader's chat
 * and hands it to the callback. Members are looked up only when the chat type (port) is 1. For any
 * other type, or when RoomManager returns no members, the callback receives null.
 */
package me.ele.qichat.core.mqtt.source;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.group.GroupResult;

class HeadUrlsTask implements Runnable {
    final RemoteMessageLoader owner;
    final HeadUrlCallback callback;

    HeadUrlsTask(RemoteMessageLoader owner, HeadUrlCallback listener) {
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void run() {
        Map<String, String> headUrlMap = null;
        if (owner.port == 1) {
            GroupResult groupResult = RoomManager.getGroupMembers(owner.host, 0);
            if (groupResult != null && groupResult.getGroupMembers() != null) {
                List<ChatGroupMember> members = groupResult.getGroupMembers();
                headUrlMap = new HashMap<>();
                for (ChatGroupMember member : members) {
                    // When a member id repeats, the last head URL wins.
                    headUrlMap.put(member.memberid, member.headUrl);
                }
            }
        }
        callback.onHeadUrlLoaded(headUrlMap);
    }
}
