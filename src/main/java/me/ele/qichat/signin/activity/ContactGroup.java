/*
 * Groups contacts under one index character, exposed through getter/setter pairs named firstChar
 * and contacts. Equality compares only that character, so two groups with the same character but
 * different lists are equal, and an argument that is not a group falls back to identity.
 */
package me.ele.qichat.signin.activity;

import java.util.List;

class ContactGroup {

    public char index;
    public List<Contact2> data;

    public ContactGroup(char index, List<Contact2> data) {
        this.index = index;
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof ContactGroup) {
            return index == ((ContactGroup) o).index;
        }
        return super.equals(o);

    }

    public List<Contact2> getContacts() {
        return data;
    }

    public char getFirstChar() {
        return index;
    }

    public void setContacts(List<Contact2> data) {
        this.data = data;
    }

    public void setFirstChar(char index) {
        this.index = index;
    }

}
