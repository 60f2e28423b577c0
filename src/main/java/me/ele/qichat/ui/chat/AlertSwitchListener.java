/*
 * Reacts to the tbAlert toggle on the group member info screen. It queues a ReceivePushEvent for
 * the group and sends ChatApi2.modifyIspush with the same negated switch value, and the result
 * goes to an AlertSwitchCallback.
 */
package me.ele.qichat.ui.chat;

import android.widget.CompoundButton;

import me.ele.qichat.R;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.event.ReceivePushEvent;
import me.ele.qichat.core.mqtt.dispatch.MessageProcessor;

class AlertSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final ChatGroupMemberInfoAct activity;

    AlertSwitchListener(ChatGroupMemberInfoAct activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.tbAlert) {
            // Both calls get the inverse of the switch, so turning tbAlert on sends false, and
            // turning it off sends true.
            MessageProcessor.getInstance().enqueue(new ReceivePushEvent(activity.groupId, 1, !isChecked));
            ChatApi2.modifyIspush(activity.groupId, !isChecked, new AlertSwitchCallback(this));
        }
    }
}
