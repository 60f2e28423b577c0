/*
 * Builds the chat list off the UI thread. It reads the rooms to show from RoomManager, wraps each
 * one in a RoomListItem with the pinyin and head letter of its display name, and fills the
 * activity's chatItems. It posts message 1 at the end even when RoomManager returns null, so
 * ChooseChatHandler still closes the wait dialog.
 */
package me.ele.qichat.ui.chat;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatSession;

class RoomLoaderThread extends Thread {
    final ChooseChatActivity activity;

    RoomLoaderThread(ChooseChatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        List<ChatSession> rooms = RoomManager.getShowRooms();
        if (rooms != null) {
            // An existing list is cleared and refilled rather than replaced, so the same list
            // object that the adapter may hold gets the new contents.
            if (activity.chatItems == null) {
                activity.chatItems = new ArrayList<>();
            } else {
                activity.chatItems.clear();
            }
            int size = rooms.size();
            for (int i = 0; i < size; i++) {
                RoomListItem item = new RoomListItem();
                item.roomInfo = rooms.get(i);
                item.pinyinName = activity.getPinYin(rooms.get(i)
                        .getDisplayName());
                item.firstPinyin = activity.getHeadLetter(rooms.get(i).getDisplayName());
                // leave out the current chat and rooms of chat type 3
                if (activity.chatName != null && !activity.chatName.equals(item.roomInfo.getChatId())
                        && item.roomInfo.getChatType() != 3) {
                    // When activity.chatName is null, the condition fails for every room and the
                    // list stays empty.
                    activity.chatItems.add(item);
                }
            }
        }
        activity.handler.sendEmptyMessage(1);
    }
}
