/*
 * Wraps a list of contact ids by reference, without a copy and without a setter.
 */
package me.ele.qichat.core.mqtt.event;

import java.util.List;

public class RecentContactEvent {

    private List<String> contactIds;

    public RecentContactEvent(List<String> contactIds) {
        this.contactIds = contactIds;
    }

    public List<String> getContactIds() {
        return contactIds;
    }
}
