/*
 * Loads a group's member list, serving it from RoomManager when a non-empty list is available and
 * otherwise requesting a token and then fetching the members from the server on a new thread. Both
 * paths end by posting a GroupResult on the default EventBus. pendingGroupIds records groups whose
 * fetch is in flight, so repeated requests for one group start only one fetch.
 * GroupMembersCallback and GroupMembersFetchTask remove the id when that fetch ends. Each
 * successful parse also enqueues a GroupInfo to GroupTaskProcessor.
 */
package me.ele.qichat.core.mqtt.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.core.mqtt.dispatch.GroupTaskProcessor;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.event.group.GroupInfo;
import me.ele.qichat.core.util.TokenManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberLoader {

    /**
     * An id is added in loadGroupMembers and removed by GroupMembersCallback.onError or at the end
     * of GroupMembersFetchTask.run. While an id stays here, later loads for that group start no
     * new fetch.
     */
    static final List<String> pendingGroupIds = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Parse group members from server response
     *
     * @param groupId group id
     * @param response response json string
     * @return group members, or null if the response holds none
     */
    static me.ele.qichat.core.mqtt.event.group.GroupResult parseGroupMembers(String groupId, String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing code defaults to 1, so only an explicit code 0 counts as success. Unparseable
        // input leaves json null, and the method returns null.
        if (json != null && json.optInt("code", 1) == 0) {
            JSONArray array = json.optJSONArray("data");
            // The group type defaults to "0" when the field is absent.
            String type = json.optString("type", "0");
            if (array != null) {
                me.ele.qichat.core.mqtt.event.group.GroupResult result = new me.ele.qichat.core.mqtt.event.group.GroupResult(groupId);
                result.setGroupType(type);
                ArrayList<ChatGroupMember> members = new ArrayList<>();
                result.setGroupMembers(members);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject memberJson = array.optJSONObject(i);
                    ChatGroupMember member = new ChatGroupMember();
                    member.memberid = memberJson.optString("memberid");
                    member.created = memberJson.optString("created");
                    member.updated = memberJson.optString("updated");
                    member.role = memberJson.optString("role");
                    member.ispush = memberJson.optString("ispush");
                    member.nickname = memberJson.optString("nickname");
                    // The avatar field headUrl is filled from the "hash" key.
                    member.headUrl = memberJson.optString("hash");
                    members.add(member);
                    // Picks out the entry for the current user as curMember; if several entries
                    // match, the last one wins.
                    if (member.memberid != null && member.memberid.equals(AppConstants.getUserId())) {
                        result.setCurMember(member);
                    }
                }
                result.setCount(members.size());
                // Enqueues the parsed members to GroupTaskProcessor before returning, whatever the
                // caller later does with the result.
                GroupTaskProcessor.getInstance().enqueue(new GroupInfo(groupId, type, members));
                return result;
            }
        }
        return null;
    }

    public static void loadGroupMembers(String groupId, int count) {
        me.ele.qichat.core.mqtt.event.group.GroupResult result = RoomManager.getGroupMembers(groupId, count);
        // An empty member list counts as a miss, just like a null result.
        if (result == null || result.getGroupMembers() == null || result.getGroupMembers().size() <= 0) {
            boolean startFetch = false;
            // The check and the add run under one lock so that two callers cannot both start a
            // fetch; the synchronized list alone would not make contains-then-add atomic.
            synchronized (pendingGroupIds) {
                if (!pendingGroupIds.contains(groupId)) {
                    pendingGroupIds.add(groupId);
                    startFetch = true;
                }
            }
            if (startFetch) {
                // The token request runs outside the lock; the callback continues the fetch or
                // reports the failure.
                TokenManager.getInstance().getToken(new GroupMembersCallback(groupId));
            }
        } else {
            // A cached result is posted immediately and needs no network call.
            EventBus.getDefault().post(result);
        }
    }

    public static void loadGroupMembersFromServer(String groupId, String token) {
        // Each fetch gets its own new thread, so the network call stays off the caller's thread.
        new Thread(new GroupMembersFetchTask(groupId, token)).start();
    }
}
