/*
 * Stops IMChatContactService when any message arrives. The message's contents are ignored, so
 * every message sent to this handler ends the service.
 */
package me.ele.qichat.app.service;

import android.os.Handler;
import android.os.Message;

class StopServiceHandler extends Handler {
    final IMChatContactService service;

    StopServiceHandler(final IMChatContactService imChatContactService) {
        service = imChatContactService;
    }

    @Override
    public void handleMessage(Message msg) {
        service.stopSelf();
    }
}
