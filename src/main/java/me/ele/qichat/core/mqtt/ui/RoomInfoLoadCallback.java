/*
 * Applies a room-info HTTP response to the matching session in the fragment's list and saves it
 * through RoomManager.
 */
package me.ele.qichat.core.mqtt.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.util.Logger;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatSession;

class RoomInfoLoadCallback implements HttpCallback {

    final MsgListFragment fragment;
    final String chatId;

    RoomInfoLoadCallback(MsgListFragment fragment, String chatId) {
        this.fragment = fragment;
        this.chatId = chatId;
    }

    @Override
    public void onSuccess(int status, String data) {
        Logger.v("msg", "loadRoomName:" + data);

        try {
            // The name comes from "data", and "type" defaults to "0" when it is absent.
            JSONObject json = new JSONObject(data);
            String name = json.optString("data", "");
            String type = json.optString("type", "0");
            // The forbidden flag is read from the key "state", as the group list and the mute
            // request carry it. Only the string "1" counts as true.
            boolean forbidden = ("1".equals(json.optString("state", "0")));
            // If no session with this chatId and chat type 1 is in the list, the response is
            // ignored.
            ChatSession room = fragment.findRoom(chatId, 1);
            if (room != null) {
                // A name the user already sees is kept. The server name fills it in only when the
                // local one is empty.
                if (TextUtils.isEmpty(room.getDisplayName()) && !TextUtils.isEmpty(name))
                    room.setDisplayName(name);
                room.setGroupType(type);
                room.setForbiden(forbidden);
                RoomManager.updateGroupFobidenState(room.getChatId(), forbidden);
                // Types "1" and "2" turn push off, both on the session and in storage.
                if ("1".equals(type) || "2".equals(type)) {
                    room.setReceivePush(false);
                    RoomManager.setReceivePush(chatId, false, 1);
                }
                fragment.adapter.notifyDataSetChanged();
                RoomManager.changeRoomName(chatId, 1, name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception e) {
    }

}
