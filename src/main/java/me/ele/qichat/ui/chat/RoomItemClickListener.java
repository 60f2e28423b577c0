/*
 * Handles a tap on a chat row in ChooseChatActivity, and the outcome depends on the activity's
 * action. For select_a_cont the chat's id, display name and type go to confirmSend. For
 * select_a_group they are returned at once under id, name and type with RESULT_OK, and the
 * activity finishes.
 */
package me.ele.qichat.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.ele.qichat.core.mqtt.message.ChatSession;

class RoomItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseChatActivity activity;

    RoomItemClickListener(ChooseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // the list has a header row at index 0
        int position = index - 1;
        // A tap on the header at index 0 gives position -1 and is ignored.
        if (position < 0) {
            return;
        }

        // getItem returns null when the position is at or past the end of the list, so such taps
        // do nothing.
        if (activity.adapter.getItem(position) == null) {
            return;
        }

        ChatSession info = ((RoomListItem) activity.adapter.getItem(position)).roomInfo;
        if (activity.action.equals("select_a_cont")) {
            activity.confirmSend(info.getChatId(), info.getDisplayName(), info.getChatType());
        } else if (activity.action.equals("select_a_group")) {
            Intent intent = new Intent();
            intent.putExtra("id", info.getChatId());
            intent.putExtra("name", info.getDisplayName());
            intent.putExtra("type", info.getChatType());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
