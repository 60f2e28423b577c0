/*
 * UI side of the share screen's background work. Message 1 from the room loaders closes the wait
 * dialog and shows chatItems. Message 16 from a search shows searchResults, with a "no matching
 * results" toast when the list is null or empty. Message 17 finishes the activity.
 */
package me.ele.qichat.core.mqtt.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShareHandler extends Handler {

    final ShareActivity activity;

    ShareHandler(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.closeWaitDialog();
            activity.adapter.setDatas(activity.chatItems);
            activity.adapter.notifyDataSetChanged();
            activity.listView.setVisibility(View.VISIBLE);
        } else if (msg.what == 17) {
            activity.finish();
        } else if (msg.what == 16) {
            if (activity.searchResults == null || activity.searchResults.size() <= 0) {
                activity.tos("无匹配结果");
            }
            activity.adapter.setDatas(activity.searchResults);
            activity.adapter.notifyDataSetChanged();
        }

    }
}
