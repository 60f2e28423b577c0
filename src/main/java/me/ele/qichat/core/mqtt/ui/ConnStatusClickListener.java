/*
 * Handles a tap on the connection status view in the session list.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.app.service.IMChatContactService;
import me.ele.qichat.app.service.ImServiceManager;

class ConnStatusClickListener implements View.OnClickListener {

    final MsgListFragment fragment;

    ConnStatusClickListener(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When the shared status is -1, the IM service is started if it is not running. Otherwise
        // the retry counter is reset and a reconnect runs, with its result reported back through
        // MqttConnectListener.
        if (MQTTUtil.STATUS_CONN == -1) {
            if (!ImServiceManager.isWorked(IMChatContactService.class.getCanonicalName(), fragment.getActivity())) {
                ImServiceManager.startIMService(fragment.getActivity());
            } else {
                MQTTUtil.reconectCount = 0;
                MQTTUtil.getInstance().reconnect(new MqttConnectListener(this));
            }
        } else {
            // Any other status only calls onConnStatusChanged.
            fragment.onConnStatusChanged();
        }
    }

}
