/*
 * Opens the chat screen for a tapped row in the fragment's session list, using the row's chat id,
 * display name and chat type.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;
import android.widget.AdapterView;

import me.ele.qichat.core.mqtt.message.ChatSession;

class ChatItemClickListener2 implements AdapterView.OnItemClickListener {

    final MsgListFragment fragment;

    ChatItemClickListener2(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position counts header views, so they are subtracted to get the index into
        // visibleRooms.
        int index = position - fragment.msgListView.getHeaderViewsCount();
        ChatSession room = fragment.visibleRooms.get(index);
        ChatActivityNew.startActivity(fragment.getActivity(), room.getChatId(), room.getDisplayName(), room.getChatType());
    }

}
