/*
 * Background thread that rebuilds the share activity's chatItems from RoomManager.getGroupRooms.
 * Each session is wrapped in a RoomListItem, together with its pinyin name and first letter from
 * the activity's helpers. An existing list is cleared and refilled rather than replaced. Message 1
 * is posted to the activity's handler even when no rooms come back, so ShareHandler still closes
 * the wait dialog and shows the list.
 */
package me.ele.qichat.core.mqtt.ui;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatSession;
import me.ele.qichat.ui.chat.RoomListItem;

class GroupRoomsLoader extends Thread {

    final ShareActivity activity;

    GroupRoomsLoader(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<ChatSession> rooms = RoomManager.getGroupRooms();
        if (rooms != null) {
            if (activity.chatItems == null) {
                activity.chatItems = new ArrayList<RoomListItem>();
            } else {
                activity.chatItems.clear();
            }

            int groupRoomsNumber = rooms.size();

            for (int i = 0; i < groupRoomsNumber; i++) {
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
