/*
 * Click handler for the dissolve-group button: it shows the wait dialog and sends the destroy
 * request for the screen's group id, and DestroyRoomCallback closes the dialog when the reply
 * arrives.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.core.api.ChatApi2;

class DestroyRoomClickListener implements View.OnClickListener {
    final ChatGroupMemberInfoAct activity;
    DestroyRoomClickListener(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // 解散会议
        activity.showWaitDialog(true);
        ChatApi2.destroyRoom(activity.groupId, new DestroyRoomCallback(this));
    }
}
