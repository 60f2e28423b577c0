/*
 * Applies loaded channel details to one session in the list.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.db.ChannelCallback;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.message.ChatSession;

class RoomRenameCallback implements ChannelCallback {

    final ChatSession room;
    final MsgListFragment fragment;

    RoomRenameCallback(MsgListFragment fragment, ChatSession room) {
        this.fragment = fragment;
        this.room = room;
    }

    @Override
    public void onSuccess(ChannelBean channel) {
        // The channel's name replaces the display name. It is then saved with chat type 4 and the
        // list is redrawn. A failure leaves the session unchanged.
        room.setDisplayName(channel.getName());
        room.setChannel(channel);
        RoomManager.changeRoomName(room.getChatId(), 4, room.getDisplayName());
        fragment.refreshList();
    }

    @Override
    public void onFailure(Exception e) {
    }

}
