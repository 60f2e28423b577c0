/*
 * Handles two message codes sent to the chat activity about a scanned link.
 */
package me.ele.qichat.core.mqtt.ui;

import android.os.Handler;
import android.os.Message;

class ChatMessageHandler extends Handler {

    final ChatActivityNew activity;

    ChatMessageHandler(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // An http or https URL adds context-menu item 5 and is stored in linkUrl, but only
            // while a context menu is open.
            case 144:
                String url = (String) msg.obj;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (activity.contextMenu != null) {
                        activity.contextMenu.add(0, 5, 0, "识别二维码");
                        activity.linkUrl = url;
                    }
                }
                break;
            // Clears the stored link so a later menu action finds none.
            case 145:
                activity.linkUrl = "";
        }
    }
}
