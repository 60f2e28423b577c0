/*
 * Callback through which the contact presenter hands a loaded contact list to its view.
 */
package me.ele.qichat.app.contact.tab;

import java.util.List;

import me.ele.qichat.app.contact.model.Contact2;

/**
 * 通讯录展示View
 */
public interface ContactTabView {
    void updataContact(List<Contact2> mContacts);
}
