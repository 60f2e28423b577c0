/*
 * Runs on its own thread to append the given list to the activity's members, then posts message 1
 * to loadHandler so the list can be shown.
 */
package me.ele.qichat.ui.chat;

import java.util.List;

class AddMembersThread extends Thread {

    private final List members;
    private final AtListActivityNew activity;

    AddMembersThread(final AtListActivityNew activity, final List data) {
        this.activity = activity;
        this.members = data;
    }

    public void run() {
        activity.members.addAll(members);
        activity.loadHandler.sendEmptyMessage(1);
    }
}
