/*
 * Posts the group id and token as JSON to the group-member endpoint, parses the reply into a
 * GroupResult and posts that result on the default EventBus. Server errors, network errors and
 * JSON errors each become a failed result. The finally block ensures a result is posted and the
 * pending id is cleared on every exit, even an unchecked exception.
 */
package me.ele.qichat.core.mqtt.group;

import android.text.TextUtils;

import java.io.IOException;

import de.greenrobot.event.EventBus;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ApiClient;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class GroupMembersFetchTask implements Runnable {
    final String groupId;
    final String token;

    GroupMembersFetchTask(String groupId, String token) {
        this.groupId = groupId;
        this.token = token;
    }

    @Override
    public void run() {
        final JSONObject param = new JSONObject();
        // This is the default failure message, used when no more specific one applies.
        String errorMsg = "加载数据失败";
        me.ele.qichat.core.mqtt.event.group.GroupResult result = null;
        try {
            param.put("groupid", groupId);
            param.put("token", token);
            final Response response = ApiClient.postSync(ServerUrls.getQueryGroupMembersUrl(), param.toString(), "application/json");
            if (response != null && response.isSuccessful()) {
                String res = response.body().string();
                result = GroupMemberLoader.parseGroupMembers(groupId, res);
                // A null result means the code was not 0 or the reply had no data array.
                if (result == null) {
                    // Check api server error message
                    JSONObject resObj = new JSONObject(res);
                    int code = resObj.optInt("code");
                    String msg = resObj.optString("msg");
                    // The server's msg is used only when code is exactly 1 and msg is non-empty;
                    // any other code leaves result null for the finally block.
                    if (code == 1 && !TextUtils.isEmpty(msg)) {
                        errorMsg = msg;
                        result = new me.ele.qichat.core.mqtt.event.group.GroupResult(groupId, false, errorMsg);
                    }
                }
            } else {
                if (response != null && response.body() != null) {
                    // Closes the body on failure. On success, string() reads the body to its end.
                    response.body().close();
                }
                errorMsg = "网络走神了,请稍后重试";
                result = new me.ele.qichat.core.mqtt.event.group.GroupResult(groupId, false, errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = new me.ele.qichat.core.mqtt.event.group.GroupResult(groupId, false, errorMsg);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException always reports the network message, whatever errorMsg holds.
            result = new me.ele.qichat.core.mqtt.event.group.GroupResult(groupId, false, "网络走神了,请稍后重试");
        } finally {
            // Fills in a failure for paths that set no result, for example a non-success code
            // other than 1.
            if (result == null) {
                result = new me.ele.qichat.core.mqtt.event.group.GroupResult(groupId, false, errorMsg);
            }
            EventBus.getDefault().post(result);
            // The id is freed only after the result is posted, so a new load for this group can
            // start a fetch.
            GroupMemberLoader.pendingGroupIds.remove(groupId);
        }
    }
}
