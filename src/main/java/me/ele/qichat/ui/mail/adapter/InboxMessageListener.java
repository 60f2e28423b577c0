/*
 * Redraws the fragment's list when MessageTaskManager reports a changed email whose type equals
 * the fragment's mailType; changes to other folders are ignored.
 */
package me.ele.qichat.ui.mail.adapter;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.core.mail.MessageChangeListener;

class InboxMessageListener implements MessageChangeListener {
    final InboxFragment fragment;

    InboxMessageListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessageChange(Email email) {
        if (email.getType() == fragment.mailType) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
