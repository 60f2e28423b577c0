/*
 * Finishes IMChatContactService's connect when the service has no username. The fetched token
 * becomes the MQTT username, paired with the service's static password and connect listener. A
 * failed token fetch is dropped, so no connect is attempted.
 */
package me.ele.qichat.app.service;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.core.util.TokenCallback;

class ConnectTokenCallback extends TokenCallback {
    final IMChatContactService service;

    ConnectTokenCallback(final IMChatContactService imChatContactService) {
        service = imChatContactService;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(String token) {
        MQTTUtil.getInstance().connect(token, IMChatContactService.password, service.connectListener);
    }
}
