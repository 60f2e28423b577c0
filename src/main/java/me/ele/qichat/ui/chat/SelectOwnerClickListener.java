/*
 * Confirm handler of the notice that ExitGroupClickListener shows to an owner who must transfer
 * ownership before leaving. It opens AtListActivityNew in owner-selection mode for the group,
 * expecting the chosen member back under SELECT_OWER, and then closes the notice.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class SelectOwnerClickListener implements View.OnClickListener {

    final ExitGroupClickListener parent;
    final MeetingMessageDialog dialog;

    SelectOwnerClickListener(ExitGroupClickListener parent, MeetingMessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Intent intent = new Intent(parent.activity, AtListActivityNew.class);
        // With an empty groupId the picker is not opened, yet the dialog below is still dismissed.
        if (!TextUtils.isEmpty(parent.activity.groupId)) {
            intent.putExtra("from", "select_ower");
            intent.putExtra("room_code", parent.activity.groupId);
            intent.putExtra("room_name", parent.activity.groupName);
            parent.activity.startActivityForResult(intent, ChatGroupMemberInfoAct.SELECT_OWER);
        }
        dialog.dismiss();
    }
}
