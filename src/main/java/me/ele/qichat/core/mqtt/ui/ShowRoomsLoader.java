/*
 * Background thread that fills the share activity's chatItems from RoomManager.getShowRooms. Each
 * session is paired with the pinyin name and first letter computed by the activity's helpers. An
 * existing list is cleared and refilled rather than swapped for a new one. Handler message 1 is
 * posted even when getShowRooms returns null, so the wait dialog still closes and the list is
 * shown.
 */
package me.ele.qichat.core.mqtt.ui;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatSession;
import me.ele.qichat.ui.chat.RoomListItem;

class ShowRoomsLoader extends Thread {

    final ShareActivity activity;

    ShowRoomsLoader(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<ChatSession> rooms = RoomManager.getShowRooms();
        if (rooms != null) {
            if (activity.chatItems == null) {
                activity.chatItems = new ArrayList<RoomListItem>();
            } else {
                activity.chatItems.clear();
            }

            int roomCount = rooms.size();
            for (int i = 0; i < roomCount; i++) {
                ChatSession room = rooms.get(i);
                RoomListItem item = new RoomListItem();
                item.roomInfo = rooms.get(i);
                item.pinyinName = activity.getPinYin(rooms.get(i).getDisplayName());
                item.firstPinyin = activity.getFirstLetter(rooms.get(i).getDisplayName());
                activity.chatItems.add(item);
            }

        }
        activity.handler.sendEmptyMessage(1);
    }
}
