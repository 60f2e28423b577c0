/*
 * Routes clicks on ChatHistoryActivity's repost button and exception view back into that
 * activity's own methods and fields.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.R;

class ChatHistoryClickListener implements View.OnClickListener {

    final ChatHistoryActivity activity;

    ChatHistoryClickListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repost:
                // Forwarding goes ahead only if checkForwardable passes, and edit mode is left
                // before the target chooser opens.
                if (activity.checkForwardable()) {
                    activity.exitEditMode();
                    activity.chooseForwardTarget();
                }
                break;
            case R.id.exception_view:
                // The error view is hidden and the spinner shown before reloading, so the list
                // shows a loading state while loadMessages runs.
                activity.exceptionView.setVisibility(View.GONE);
                activity.refreshLayout.setRefreshing(true);
                activity.loadMessages();
                break;
        }
    }
}
