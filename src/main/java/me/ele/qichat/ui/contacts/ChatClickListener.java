/*
 * Starts a chat with the shown contact when clicked. If the current user is a rider and the
 * contact is on the white list, WhiteListManager first looks up the contact's manager mode. It
 * reports to ManagerModeCallback, which either blocks the chat with a dialog or opens it. All
 * other cases go straight to ChatActivityNew with the contact's id and name.
 */
package me.ele.qichat.ui.contacts;

import android.content.Intent;
import android.view.View;

import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.sync.WhiteListManager;

class ChatClickListener implements View.OnClickListener {

    final ContactInfoActivity activity;

    ChatClickListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (WhiteListManager.isRider() && WhiteListManager.getInstance()
            .isWhiteList(activity.contact.getId())) {
            WhiteListManager.getInstance()
                .getManagerMode(activity.contact.getId(), new ManagerModeCallback(this));
        } else {
            Intent intent = new Intent();
            intent.setClass(activity.activity, ChatActivityNew.class);
            ChatActivityNew.startActivity(activity, activity.contact.getId(),
                activity.contact.getPsnname(), 0);
        }
    }
}
