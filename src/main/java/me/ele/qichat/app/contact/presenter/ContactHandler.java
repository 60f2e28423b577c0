/*
 * Delivers a loaded contact list to the presenter's view on the thread whose looper this handler
 * was created on.
 */
package me.ele.qichat.app.contact.presenter;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import me.ele.qichat.app.contact.model.Contact2;

class ContactHandler extends Handler {
    final ContactPresenter presenter;
    ContactHandler(ContactPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be the List<Contact2> that LoadRecentContactTask puts there.
        List<Contact2> contacts = (List<Contact2>) msg.obj;
        presenter.view.updataContact(contacts);
    }
}
