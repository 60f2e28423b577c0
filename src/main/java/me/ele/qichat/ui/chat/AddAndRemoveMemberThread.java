/*
 * Runs on its own thread to append the given list to the activity's members list, then drop the
 * current member from it when one is given, then post message 1 to loadHandler.
 */
package me.ele.qichat.ui.chat;

import java.util.List;

import me.ele.qichat.app.bean.ChatGroupMember;

class AddAndRemoveMemberThread extends Thread {

    final ChatGroupMember currentMember;
    final List members;
    final AtListActivityNew activity;

    AddAndRemoveMemberThread(final AtListActivityNew activity, final List data,
                             final ChatGroupMember currentMember) {
        this.activity = activity;
        members = data;
        this.currentMember = currentMember;
    }

    public void run() {
        activity.members.addAll(members);
        if (null != currentMember) {
            // List.remove(Object) takes out only the first entry equal to currentMember, so this
            // depends on ChatGroupMember's equals.
            activity.members.remove(currentMember);
        }
        activity.loadHandler.sendEmptyMessage(1);
    }
}
