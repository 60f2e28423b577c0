/*
 * Builds the contact tab's list: the two fixed default rows always come first, and when
 * RoomManager returns recent contact ids and the sync-layer query returns a list, a tag row and
 * those contacts follow. queryContactsByIds turns the id list into an escaped SQL IN-list and a
 * CASE expression that keeps the given order, then passes both to the sync-layer repository.
 * Callers reach the single instance through getInstance, which reads ContactRepositoryHolder.
 */
package me.ele.qichat.app.contact.data;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.contact.model.Contact2;
import me.ele.qichat.app.contact.model.ContactType;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;

/**
 * 通讯录数据获取
 */
public class ContactRepository {

    /**
     * Upper bound on how many recent ids are requested from RoomManager.
     */
    public final int maxCount = 10;
    private String[] defaultNames = {"企业通讯录", "公众号"};

    /**
     * Package-private, so other code gets the shared instance from ContactRepositoryHolder.
     */
    ContactRepository() {
    }

    /**
     * Callers pass a non-empty list. For ids ["a","b"] it builds "('a','b')" and "( CASE id WHEN
     * 'a' THEN 1 WHEN 'b' THEN 2 END)", so matching rows come back in the order of the ids.
     */
    private List<Contact2> queryContactsByIds(List<String> queryIds) {
        List<Contact2> contacts = null;
        if (queryIds != null) {
            StringBuilder sb = new StringBuilder("(");
            StringBuilder order = new StringBuilder("( CASE id");
            int i = 0;
            for (String id : queryIds) {
                String literal = DatabaseUtils.sqlEscapeString(id);
                sb.append(literal + ",");
                i++;
                order.append(" WHEN " + literal + " THEN " + i);
            }
            // Drops the comma after the last literal.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");

            order.append(" END)");

            contacts = me.ele.qichat.core.sync.ContactRepository.getInstance().getContactByUserd(sb.toString(), order.toString());
        }

        return contacts;
    }

    public static ContactRepository getInstance() {
        return ContactRepositoryHolder.instance;
    }

    public List<Contact2> generateDefault() {
        List<Contact2> list = new ArrayList<>(); //默认
        for (int i = 0, size = defaultNames.length; i < size; i++) {
            Contact2 contact = new Contact2();
            contact.setName(defaultNames[i]);
            contact.setType(ContactType.DEFAULT.ordinal());
            list.add(contact);
        }
        return list;
    }

    /**
     * The defaults are returned even when there are no ids. The tag row is added whenever the
     * query returns a list, even an empty one.
     */
    public List<Contact2> getRecentContact() {
        List<Contact2> list = generateDefault();
        List<String> queryIds = RoomManager.getRecentContactIds(maxCount);
        if (queryIds != null && queryIds.size() > 0) {
            List<Contact2> contacts = queryContactsByIds(queryIds);
            if (contacts != null) {

                Contact2 tagContact = new Contact2();
                tagContact.setName("常用联系人");
                tagContact.setType(ContactType.TAG.ordinal());
                list.add(tagContact);
                list.addAll(contacts);
            }
        }
        return list;
    }
}
