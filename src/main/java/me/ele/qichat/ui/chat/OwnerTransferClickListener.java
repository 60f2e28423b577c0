/*
 * Confirm handler of the owner-transfer dialog opened by MemberSelectListener, reaching the
 * activity through that listener's adapter. When the user is not the owner, it posts
 * Handler_NO_PRIVIGE_EXITROOM to the activity's handler. When the user is the owner, the click is
 * passed on to a new RoleChangeClickListener built with this same dialog.
 */
package me.ele.qichat.ui.chat;

import android.view.View;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class OwnerTransferClickListener implements View.OnClickListener {

    final MemberSelectListener parentListener;
    final MeetingMessageDialog dialog;

    OwnerTransferClickListener(MemberSelectListener parentListener, MeetingMessageDialog dialog) {
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    public void onClick(View v) {
       // isOwner is read at click time, so a change between opening the dialog and confirming is
       // honoured.
       if (!parentListener.adapter.activity.isOwner) {
            parentListener.adapter.activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_NO_PRIVIGE_EXITROOM);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("room_code", parentListener.adapter.activity.groupId);
                json.put("user_code", AppConstants.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // The chosen member, kept by MemberSelectListener, becomes owner through the picker's
            // transfer request, which closes the dialog; TransferOwnerCallback then takes this
            // user out of the group.
            new RoleChangeClickListener(parentListener.adapter.activity, dialog).onClick(v);
        }
    }
}
