/*
 * Main-thread handler that keeps AtListActivityNew's static selectedMembers in step with
 * SELECT_MEMBER and UNSELECT_MEMBER messages. After each message it sets the delete button to
 * "删除(n)" and enables the button only when n is above zero. Other message codes change nothing in
 * the list but still refresh the button.
 */
package me.ele.qichat.ui.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import me.ele.qichat.app.bean.ChatGroupMember;

public class MemberSelectHandler extends Handler {

    private final WeakReference<AtListActivityNew> activityRef;
    final AtListActivityNew activity;

    /**
     * Messages are dropped once weakActivity is collected, but the button updates go through the
     * first argument.
     */
    public MemberSelectHandler(final AtListActivityNew activity, final AtListActivityNew weakActivity) {
        this.activity = activity;
        this.activityRef = new WeakReference<AtListActivityNew>(weakActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the weak reference is cleared, every message is dropped, including the button
        // refresh.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case AtListActivityNew.SELECT_MEMBER:
                // The contains check keeps at most one entry per member, so repeated selects do
                // not inflate the count.
                if (!AtListActivityNew.selectedMembers.contains(msg.obj)) {
                    AtListActivityNew.selectedMembers.add((ChatGroupMember) msg.obj);
                }
                break;
            case AtListActivityNew.UNSELECT_MEMBER:
                if (AtListActivityNew.selectedMembers.contains(msg.obj)) {
                    AtListActivityNew.selectedMembers.remove(msg.obj);
                }
                break;
            default:
                break;
        }
        // Example: two members selected gives "删除(2)" with the button enabled; after both are
        // unselected it shows "删除(0)" and is disabled.
        activity.deleteButton.setText("删除(" + AtListActivityNew.selectedMembers.size() + ")");
        if (AtListActivityNew.selectedMembers.size() > 0) {
            activity.deleteButton.setEnabled(true);
        } else {
            activity.deleteButton.setEnabled(false);
        }
    }
}
