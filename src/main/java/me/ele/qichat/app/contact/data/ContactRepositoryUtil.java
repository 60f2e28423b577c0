/*
 * Package-private class that declares no members.
 */
package me.ele.qichat.app.contact.data;

class ContactRepositoryUtil {

}
