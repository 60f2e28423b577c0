/*
 * Holds the shared ContactRepository, created when this class first loads.
 */
package me.ele.qichat.app.contact.data;

class ContactRepositoryHolder {
    static ContactRepository instance = new ContactRepository();
}
