/*
 * Receives the result of the asynchronous contact lookup started by RoomListAdapter.findContact. A
 * non-null contact is stored in the adapter's contactCache under the requested user id, and the
 * list is redrawn so the row can show the real avatar. A null result leaves the cache untouched.
 */
package me.ele.qichat.core.mqtt.ui;

import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.sync.GetContactCallback;

class ContactFetchCallback implements GetContactCallback {

    final String userId;

    final RoomListAdapter adapter;

    ContactFetchCallback(RoomListAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onGetCont(Contact contact) {
        if (contact != null) {
            this.adapter.contactCache.put(this.userId, contact);
            this.adapter.notifyDataSetChanged();
        }

    }
}
