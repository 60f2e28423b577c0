/*
 * Token callback that changes a nickname within a group by posting the token, group id and
 * nickname as JSON to the modify-nickname URL. The reply, or a token failure as a
 * NullPointerException, goes to the stored HttpCallback.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ModifyGroupNicknameRequest extends TokenCallback {
    final String groupId;
    final String nickname;
    final HttpCallback callback;

    ModifyGroupNicknameRequest(String groupId, String nickname, HttpCallback callback) {
        this.groupId = groupId;
        this.nickname = nickname;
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
            json.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The content type is plain "application/json", and no extra headers are sent.
        ApiClient.postWhitFullUrl(ServerUrls.getModifyGroupNicknameUrl(), json.toString(), "application/json", callback);
    }
}
