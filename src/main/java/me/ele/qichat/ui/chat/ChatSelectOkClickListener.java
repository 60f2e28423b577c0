/*
 * On click, hands the chosen chat back to whatever started ChooseChatActivity. The chat name,
 * display name and type go into a result Intent under the keys chatName, chatCNName and chatType,
 * and then the activity finishes with RESULT_OK.
 */
package me.ele.qichat.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ChatSelectOkClickListener implements View.OnClickListener {
    final ChooseChatActivity activity;
    final String chatCNName;
    final String chatName;
    final int chatType;

    ChatSelectOkClickListener(ChooseChatActivity activity, String chatName, String chatCNName, int chatType) {
        this.activity = activity;
        this.chatCNName = chatCNName;
        this.chatName = chatName;
        this.chatType = chatType;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("chatName", chatName);
        bundle.putString("chatCNName", chatCNName);
        bundle.putInt("chatType", chatType);
        intent.putExtras(bundle);
        // The result has to be set before finish() so that it is delivered with the closing
        // activity.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
