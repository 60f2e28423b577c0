/*
 * Redraws the row of the message whose playback has completed, through ChatHistoryActivity's
 * adapter; nothing happens while the adapter is still null.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.richtext.OnPlayCompletionListener;

class PlayCompletionListener implements OnPlayCompletionListener {

    final ChatHistoryActivity activity;

    PlayCompletionListener(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(String messageId) {
        if (activity.adapter != null) {
            activity.adapter.updateView(messageId, activity.layoutManager);
        }
    }
}
