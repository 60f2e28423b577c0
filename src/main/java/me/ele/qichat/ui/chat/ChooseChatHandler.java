/*
 * Runs UI steps on the handler's thread for work that is posted by message code. Code 1 closes the
 * wait dialog and shows the loaded chatItems. Code 16 shows the search results. Code 17 closes the
 * screen.
 */
package me.ele.qichat.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ChooseChatHandler extends Handler {
    final ChooseChatActivity activity;

    ChooseChatHandler(ChooseChatActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.closeWaitDialog();
            activity.adapter.setDatas(activity.chatItems);
            activity.adapter.notifyDataSetChanged();
            activity.chatListView.setVisibility(View.VISIBLE);
        } else if (msg.what == 17) {
            activity.finish();
        } else if (msg.what == 16) {
            // A null or empty result still replaces the shown list, so the user sees an empty list
            // together with the no-match message.
            if (activity.resultItems == null || activity.resultItems.size() <= 0) {
                activity.tos("无匹配结果");
            }

            activity.adapter.setDatas(activity.resultItems);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
