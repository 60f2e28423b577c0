/*
 * Creates a chat room once a token is available. As a TokenCallback, onSuccess builds a JSON body
 * from the token, name, description and member list, then posts it to the create-room URL. onError
 * reports the token failure to the stored callback.
 */
package me.ele.qichat.core.api;

import java.util.List;

import me.ele.qichat.app.bean.RoomMember;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CreateRoomTask extends TokenCallback {

    final String name;
    final String description;
    final List members;
    final HttpCallback callback;

    CreateRoomTask(String name, String description, List members, HttpCallback callback) {
        this.name = name;
        this.description = description;
        this.members = members;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
            param.put("isfirst", "Y");
            param.put("name", name);
            param.put("type", 0);
            param.put("description", description);
            JSONArray array = new JSONArray();
            // members is a raw List, and each element is cast to RoomMember, so any other element
            // type throws ClassCastException. An empty list sends an empty members array.
            for (Object object : members) {
                JSONObject obj = new JSONObject();
                RoomMember member = (RoomMember) object;
                obj.put("memberid", member.user_code);
                obj.put("nickname", member.nick_name);
                obj.put("role", member.role);
                array.put(obj);
            }
            param.put("members", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.getCreateRoomUrl(), param.toString(), "application/json", callback);
    }

    @Override
    public void onError() {
        // callback must not be null, or this throws.
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }
}
