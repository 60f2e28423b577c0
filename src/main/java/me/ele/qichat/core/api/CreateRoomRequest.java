/*
 * Token callback that creates a room. onSuccess builds one JSON body from the token, type, group
 * id and member list, then posts it to the create-room URL. The reply goes to the stored
 * HttpCallback, and a failure to get the token reaches that callback as a NullPointerException.
 */
package me.ele.qichat.core.api;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CreateRoomRequest extends TokenCallback {
    final String groupId;
    final String type;
    final List<ChatGroupMember> members;
    final HttpCallback callback;

    CreateRoomRequest(String type, String groupId, List<ChatGroupMember> members, HttpCallback callback) {
        this.type = type;
        this.groupId = groupId;
        this.members = members;
        this.callback = callback;
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }

    @Override
    public void onSuccess(String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            // Sent as the fixed string "N" on every call.
            json.put("isfirst", "N");
            json.put("type", type);
            json.put("groupid", groupId);
            JSONArray mems = new JSONArray();
            // members must be non-null; an empty list yields an empty "members" array, and two
            // members yield two objects in list order.
            for (ChatGroupMember member : members) {
                JSONObject mem = new JSONObject();
                mem.put("memberid", member.memberid);
                mem.put("nickname", member.nickname);
                mem.put("role", member.role);
                mems.put(mem);
            }
            json.put("members", mems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.getCreateRoomUrl(), json.toString(), "application/json", callback);
    }
}
