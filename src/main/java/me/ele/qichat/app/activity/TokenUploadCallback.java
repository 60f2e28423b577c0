/*
 * Second step of an avatar upload: it reads the reply to the image upload. On code 0 it keeps the
 * returned hash in uploadHash and posts an avatar update with the local token and that hash,
 * passing the reply to uploadCallback. Each of these ends in uploadHeadFailed: a network failure,
 * a non-zero or missing code (taken as -1), a missing hash, or bad JSON.
 */
package me.ele.qichat.app.activity;

import me.ele.qichat.core.api.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.Logger;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenManager;

class TokenUploadCallback implements HttpCallback {
    final UserInfoAcitivity userInfoActivity;
    final HttpCallback uploadCallback;

    TokenUploadCallback(UserInfoAcitivity activity, HttpCallback uploadCallback) {
        userInfoActivity = activity;
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        userInfoActivity.uploadHeadFailed();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        Logger.i(content);
        try {
            JSONObject object = new JSONObject(content);
            int code = object.optInt("code", -1);
            if (code != 0) {
                userInfoActivity.uploadHeadFailed();
            } else {
                // uploadHash must be set before the next request, because UploadHeadCallback
                // builds the new image URL from it.
                userInfoActivity.uploadHash = object.getString("hash");
                JSONObject data = new JSONObject();
                // Uses the stored token rather than requesting a new one; ImageUploadTokenCallback
                // has just obtained a token for the first request.
                data.put("token", TokenManager.getInstance().getLocaToken());
                data.put("hash", userInfoActivity.uploadHash);

                ChatApi.postUploadHeadRequest(data, uploadCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            userInfoActivity.uploadHeadFailed();
        }
    }
}
