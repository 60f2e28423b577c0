/*
 * Routes clicks on a chat bubble whose view tag is a ChatMessage to the adapter's
 * contentClickListener. Content type 2 goes to onImageClick together with the view's center, and
 * type 5 goes to onLocationClick; other types, or a missing listener, do nothing.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import com.support.util.Logger;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class ContentClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;

    ContentClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof ChatMessage) {
            ChatMessage item = (ChatMessage) v.getTag();
            if (item.getContentType() == 2) {
                Logger.v("msg", "ratio=" + item.getSizeRatio() + ", hash=" + item.getContent());
                // center of the clicked view in window coordinates
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // The shift halves the size: a view at window x 100 with width 240 gives x = 100 +
                // 120 = 220.
                int x = location[0] + (v.getWidth() >> 1);
                int y = location[1] + (v.getHeight() >> 1);
                if (adapter.contentClickListener != null) {
                    adapter.contentClickListener.onImageClick(item, x, y);
                }
            } else if (item.getContentType() == 5) {
                if (adapter.contentClickListener != null) {
                    adapter.contentClickListener.onLocationClick(item);
                }
            }
        }
    }
}
