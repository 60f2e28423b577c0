/*
 * Saves a system chat's icon from an HTTP response and redraws the session list.
 */
package me.ele.qichat.core.mqtt.ui;

import org.json.JSONException;
import org.json.JSONObject;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;

class SystemIconLoadCallback implements HttpCallback {

    final MsgListFragment fragment;
    final String chatId;

    SystemIconLoadCallback(MsgListFragment fragment, String chatId) {
        this.fragment = fragment;
        this.chatId = chatId;
    }

    @Override
    public void onSuccess(int status, String data) {
        try {
            JSONObject json = new JSONObject(data);
            // A missing "code" defaults to -1, so only an explicit 0 is taken as success.
            int code = json.optInt("code", -1);
            if (code == 0) {
                // optString returns "" when "icon" is absent, so an empty icon can be saved.
                String icon = json.optString("icon");
                RoomManager.saveSystemDetail(chatId, icon);
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception e) {
    }

}
