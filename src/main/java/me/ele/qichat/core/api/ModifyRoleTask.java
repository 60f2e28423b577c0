/*
 * Changes member roles in a group after the token step. onSuccess turns the member list into a
 * memberroles array, adds the token and group id, and posts the JSON to the modify-role URL.
 * onError fails the stored callback with a NullPointerException.
 */
package me.ele.qichat.core.api;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ModifyRoleTask extends TokenCallback {

    final String groupId;
    final List members;
    final HttpCallback callback;

    ModifyRoleTask(String groupId, List members, HttpCallback callback) {
        this.groupId = groupId;
        this.members = members;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
            param.put("groupid", groupId);
            JSONArray array = new JSONArray();
            // Each element of the raw members List is cast to ChatGroupMember and becomes one
            // {memberid, role} object. Two members give a two-entry array, and any other element
            // type throws ClassCastException.
            for (Object object : members) {
                JSONObject obj = new JSONObject();
                ChatGroupMember member = (ChatGroupMember) object;
                obj.put("memberid", member.memberid);
                obj.put("role", member.role);
                array.put(obj);
            }
            param.put("memberroles", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.getModifyRoleUrl(), param.toString(), "application/json", callback);
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }
}
