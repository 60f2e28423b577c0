package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.core.mqtt.richtext.OnPlayCompletionListener;

/**
 * When playback of a url ends, refreshes that item's view. The adapter may still be null.
 */
class ChatCompletionListener implements OnPlayCompletionListener {
    final ChatActivityNew chatActivity;

    ChatCompletionListener(ChatActivityNew act) {
        chatActivity = act;
    }

    @Override
    public void onCompletion(String url) {
        if (chatActivity.adapter != null) {
            chatActivity.adapter.updateView(url, chatActivity.layoutManager);
        }
    }
}
