/*
 * Token callback that updates a group's push flag by posting the token, the group id and a Y/N
 * flag as JSON to the modify-ispush URL. The reply, or a token failure as a NullPointerException,
 * goes to the stored HttpCallback.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ModifyPushRequest extends TokenCallback {
    final String groupId;
    final boolean isPush;
    final HttpCallback callback;

    ModifyPushRequest(String groupId, boolean isPush, HttpCallback callback) {
        this.groupId = groupId;
        this.isPush = isPush;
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
            // The boolean is sent as a string: true becomes "Y" and false becomes "N".
            if (isPush)
                json.put("ispush", "Y");
            else
                json.put("ispush", "N");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postWhitFullUrl(ServerUrls.getModifyIspushUrl(), json.toString(), "application/json", callback);
    }


}
