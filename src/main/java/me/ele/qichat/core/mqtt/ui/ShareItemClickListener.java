/*
 * Handles a tap on a share list row according to the activity's action. In "select_a_cont" mode it
 * asks for share confirmation. In "select_a_group" mode it returns the chat's id, name, type and
 * nickname as an OK result and closes the activity. The nickname is the session's own for chat
 * types other than 0 when it is non-empty; otherwise it is the logged-in user's psnname.
 */
package me.ele.qichat.core.mqtt.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.mqtt.message.ChatSession;
import me.ele.qichat.ui.chat.RoomListItem;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ShareActivity activity;

    ShareItemClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so adapter positions are shifted by one
        int index = position - 1;
        // A tap on the header, or on a position the adapter has no item for, is ignored.
        if (index < 0 || activity.adapter.getItem(index) == null) {
            return;
        }

        ChatSession session = ((RoomListItem) activity.adapter.getItem(index)).roomInfo;

        String nickName = null;
        if(session.getChatType() != 0 && !TextUtils.isEmpty(session.getNickName())) {
            nickName = session.getNickName();
        } else {
            nickName = AppConstants.getUserInfo().getPsnname();
        }

        if (activity.action.equals("select_a_cont")) {
            activity.showShareConfirm(session.getChatId(), session.getDisplayName(), session.getChatType(), nickName);
        } else if (activity.action.equals("select_a_group")) {
            Intent intent = new Intent();
            intent.putExtra("id", session.getChatId());
            intent.putExtra("name", session.getDisplayName());
            intent.putExtra("type", session.getChatType());
            intent.putExtra("nickName", nickName);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
