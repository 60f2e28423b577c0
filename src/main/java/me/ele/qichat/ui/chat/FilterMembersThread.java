/*
 * Runs on its own thread. It adds each given member whose memberid the activity does not already
 * hold, calling initContact on it first. It then posts 17 if the activity's list is still empty,
 * or 1 otherwise.
 */
package me.ele.qichat.ui.chat;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;

class FilterMembersThread extends Thread {
    final List members;
    final AtListActivityNew activity;

    FilterMembersThread(final AtListActivityNew activity, final List data) {
        this.activity = activity;
        members = data;
    }

    public void run() {
        int count = members.size();
        for (int i = 0; i < count; i++) {
            if (!activity.containsMember(((ChatGroupMember) members.get(i)).memberid)) {
                ((ChatGroupMember) members.get(i)).initContact();
                activity.members.add((ChatGroupMember) members.get(i));
            }
        }
        // An empty list sends 17, which ResultHandler turns into a toast and closes the activity;
        // any entries send 1, which shows the list.
        if (activity.members.size() <= 0) {
            activity.loadHandler.sendEmptyMessage(17);
        } else {
            activity.loadHandler.sendEmptyMessage(1);
        }
    }
}
