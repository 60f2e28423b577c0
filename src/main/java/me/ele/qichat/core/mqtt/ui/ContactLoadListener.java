/*
 * When a contact lookup returns, stores the contact's department name under its id in the
 * adapter's userNames map and redraws the whole list; a null contact changes nothing.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.sync.GetContactCallback;

class ContactLoadListener implements GetContactCallback {

    final ChatMessageAdapter adapter;

    ContactLoadListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onGetCont(Contact contact) {
        if (contact != null) {
            adapter.userNames.put(contact.getId(), contact.getDeptname());
            adapter.notifyDataSetChanged();
        }
    }
}
