/*
 * Handles the member loaders' messages. Code 1 closes the wait dialog, refreshes memberListAdapter
 * when fromType is "delete_member" (groupMemberAdapter otherwise), and shows the list. Code 17
 * shows a toast that there is no one to mention and closes the activity.
 */
package me.ele.qichat.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class ResultHandler extends Handler {
    final AtListActivityNew activity;

    ResultHandler(final AtListActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.closeWaitDialog();
            // fromType must be non-null here, or equals throws on the main thread.
            if (activity.fromType.equals("delete_member")) {
                activity.memberListAdapter.notifyDataSetChanged();
            } else {
                activity.groupMemberAdapter.notifyDataSetChanged();
            }
            activity.recyclerView.setVisibility(View.VISIBLE);
        } else if (msg.what == 17) {
            Toast.makeText(activity, "没有可以@的人", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
    }
}
