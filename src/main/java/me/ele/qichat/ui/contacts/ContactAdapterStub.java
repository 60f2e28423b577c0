/*
 * Empty class with no fields or methods, so it carries no state or behavior.
 */
package me.ele.qichat.ui.contacts;

class ContactAdapterStub {
}
