/*
 * Completes the group-sync step of login. It parses the member's groups into chat sessions and
 * hands them to the message processor as one room-info event. It then starts the IM service and
 * finishes login through the owning activity. The HTTP-failure path runs the same start-and-finish
 * steps, so login proceeds whether or not groups arrived, and the second service argument is "1"
 * when a refresh was forced and "0" otherwise.
 */
package me.ele.qichat.app.base;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;
import me.ele.qichat.core.mqtt.event.RoomInfosEvent;
import me.ele.qichat.core.mqtt.message.ChatSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.Logger;
import com.support.util.PrefsUtils;

class GroupListCallback implements HttpCallback {
    final LoginBaseActivity activity;
    final String userName;
    final boolean forceRefresh;
    final String sessionId;


    GroupListCallback(LoginBaseActivity activity, String user, boolean force, String session) {
        this.activity = activity;
        this.userName = user;
        this.forceRefresh = force;
        this.sessionId = session;

    }

    @Override
    public void onFailure(Exception e) {
        if (forceRefresh) {
            activity.startImService(sessionId, "1");

        } else {
            activity.startImService(sessionId, "0");
        }
        activity.finishLogin();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        Logger.v("msg","onSuccess:" + response);
        try {
            JSONObject json = new JSONObject(response);
            int errCode = json.optInt("code", -1);
            if (errCode == 0) {
                // Marks this user as having synced groups; UserLoginCallback reads this flag to
                // skip the sync on later logins.
                PrefsUtils.put(activity.context, userName, true);
                JSONArray jsons = json.optJSONArray("data");
                // A missing data array counts as zero groups, so an empty event is still enqueued.
                int size = jsons == null ? 0 : jsons.length();
                List<ChatSession> groups = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject object = jsons.optJSONObject(i);
                    if (object != null) {
                        ChatSession session = new ChatSession();
                        // getString throws when groupid is absent, which jumps to the
                        // JSONException handler and drops the whole list, not just this entry.
                        session.setChatId(object.getString("groupid"));
                        session.setDisplayName(object.optString("name", ""));
                        session.setOwner(userName);
                        // A non-numeric count throws NumberFormatException, which is caught below
                        // and likewise drops the whole list.
                        session.setMemberCount(Integer.valueOf(object.optString("count", "0")));
                        session.setNickName(object.optString("nickname"));
                        session.setRole(object.optString("role", "30"));
                        session.setHeadImage(object.optString("icon"));
                        session.setGroupType(object.optString("type", "0"));
                        // Only a state of exactly "1" marks the group forbidden; a missing state
                        // defaults to "0".
                        session.setForbiden("1".equals(object.optString("state", "0")));
                        groups.add(session);
                    }
                }
                MessageProcessor.getInstance().enqueue(new RoomInfosEvent(groups));
            }

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (forceRefresh) {
                activity.startImService(sessionId, "1");

            } else {
                activity.startImService(sessionId, "0");
            }
            activity.finishLogin();
        }

    }
}
