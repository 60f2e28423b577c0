/*
 * Asks for the groups of the current member using only the token. onSuccess posts it as JSON to
 * the query-groups URL, and onError fails the stored callback with a NullPointerException.
 */
package me.ele.qichat.core.api;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.Logger;

final class QueryGroupsOfMemberTask extends TokenCallback {

    final HttpCallback callback;

    QueryGroupsOfMemberTask(HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String token) {
        JSONObject param = new JSONObject();
        try {
            param.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole body, token included, is logged under the tag msg before posting.
        Logger.v("msg", "load tab:param:" + param);
        ApiClient.postWhitFullUrl(ServerUrls.getQueryGroupsOfMemberUrl(), param.toString(), "application/json", callback);
    }

    @Override
    public void onError() {
        callback.onFailure(new NullPointerException("GET TOKEN FAIL"));
    }
}
