/*
 * Background thread that rebuilds ChooseChatActivity's chatItems from RoomManager's group rooms.
 * It attaches each room's pinyin name and head letter, skips the current chat and rooms of chat
 * type 3, and then sends message 1 to the activity's handler.
 */
package me.ele.qichat.ui.chat;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatSession;

class GroupRoomLoadThread extends Thread {

    final ChooseChatActivity activity;

    GroupRoomLoadThread(ChooseChatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        List rooms = RoomManager.getGroupRooms();
        if(rooms != null) {
            // The existing list is cleared and refilled rather than replaced.
            if (activity.chatItems == null) {
                activity.chatItems = new ArrayList();
            } else {
                activity.chatItems.clear();
            }
            int count = rooms.size();
            for (int i = 0; i < count; i++) {
                RoomListItem item = new RoomListItem();
                item.roomInfo = ((ChatSession) rooms.get(i));
                item.pinyinName = activity.getPinYin(((ChatSession) rooms.get(i)).getDisplayName());
                item.firstPinyin = activity.getHeadLetter(((ChatSession) rooms.get(i)).getDisplayName());
                // skip the current chat and rooms of chat type 3
                if (activity.chatName != null && !activity.chatName.equals(item.roomInfo.getChatId()) && (item.roomInfo.getChatType() != 3)) {
                    // When chatName is null, no room is added, so the list ends up empty.
                    activity.chatItems.add(item);
                }
            }
        }
        // Sent even when RoomManager returns null, in which case chatItems is left untouched.
        activity.handler.sendEmptyMessage(1);
    }
}
