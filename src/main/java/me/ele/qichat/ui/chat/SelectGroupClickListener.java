/*
 * Opens a nested ChooseChatActivity in select_a_group mode with request code 201. It passes the
 * current chatName, so RoomLoaderThread in the nested screen leaves that chat out of the list.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.view.View;

class SelectGroupClickListener implements View.OnClickListener {
    final ChooseChatActivity activity;

    SelectGroupClickListener(ChooseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ChooseChatActivity.class);
        intent.putExtra("chatName", activity.chatName);
        intent.putExtra("Action", "select_a_group");
        activity.startActivityForResult(intent, 201);
    }
}
