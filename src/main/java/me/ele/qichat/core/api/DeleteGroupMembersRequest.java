/*
 * Token callback that removes members from a group by posting the token, the group id and an array
 * of member ids to the delete-member URL; a token failure reaches the HttpCallback as a
 * NullPointerException.
 */
package me.ele.qichat.core.api;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class DeleteGroupMembersRequest extends TokenCallback {

    final String groupId;
    final List<ChatGroupMember> members;
    final HttpCallback callback;

    DeleteGroupMembersRequest(String groupId, List<ChatGroupMember> members, HttpCallback callback) {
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
            json.put("groupid", groupId);
            JSONArray array = new JSONArray();
            // Only memberid is sent, in list order; nickname and role are not included.
            for (ChatGroupMember member : members) {
                array.put(member.memberid);
            }
            json.put("memberids", array);
            // The post sits inside the try, so if building the body throws, nothing is sent.
            ApiClient.postWhitFullUrl(ServerUrls.getDeleteGroupMemberUrl(), json.toString(), "application/json", callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
