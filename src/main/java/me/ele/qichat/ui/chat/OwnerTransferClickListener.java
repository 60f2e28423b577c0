package me.ele.qichat.ui.chat;

import android.view.View;

import java.util.ArrayList;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirm handler for the ownership transfer prompt.
 */
class OwnerTransferClickListener implements View.OnClickListener {

    final MemberSelectListener parentListener;
    final MeetingMessageDialog dialog;

    OwnerTransferClickListener(MemberSelectListener parentListener, MeetingMessageDialog dialog) {
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    public void onClick(View v) {
       // A non-owner gets message 5, a no-privilege toast, and the dialog stays open.
       if (!parentListener.adapter.activity.isOwner) {
            parentListener.adapter.activity.handler.sendEmptyMessage(ChatGroupMemberInfoAct.Handler_NO_PRIVIGE_EXITROOM);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("room_code", parentListener.adapter.activity.groupId);
                json.put("user_code", AppConstants.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error returns before any request and leaves the dialog open.
                return;
            }
            ArrayList members = new ArrayList();
            members.add(parentListener.adapter.activity.currentMember);
            ChatApi2.postDeleteChatGroupMemberRequestNew(parentListener.adapter.activity.groupId, members, parentListener.adapter.activity.memberCallback);
            // The dialog is dismissed only after the request has been sent.
            dialog.dismiss();
        }
    }
}
