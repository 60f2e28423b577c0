package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.richtext.OnPlayCompletionListener;

/**
 * When playback of a message ends, refreshes that item's view. The adapter may still be null.
 */
class ChatCompletionListener implements OnPlayCompletionListener {
    final ChatActivityNew chatActivity;

    ChatCompletionListener(ChatActivityNew activity) {
        chatActivity = activity;
    }

    @Override
    public void onCompletion(String messageId) {
        if (chatActivity.adapter != null) {
            chatActivity.adapter.updateView(messageId, chatActivity.layoutManager);
        }
    }
}
