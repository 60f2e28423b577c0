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

    public void onClick(View paramView) {
       // A non-owner gets message 5, a no-privilege toast, and the dialog stays open.
       if (!parentListener.adapter.activity.isOwner) {
            parentListener.adapter.activity.handler.sendEmptyMessage(5);
        } else {
            JSONObject localJSONObject = new JSONObject();
            try {
                localJSONObject.put("room_code", parentListener.adapter.activity.groupId);
                localJSONObject.put("user_code", AppConstants.getUserId());
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
                // A JSON error returns before any request and leaves the dialog open.
                return;
            }
            ArrayList localArrayList = new ArrayList();
            localArrayList.add(parentListener.adapter.activity.currentMember);
            ChatApi2.postDeleteChatGroupMemberRequestNew(parentListener.adapter.activity.groupId, localArrayList, parentListener.adapter.activity.memberCallback);
            // The dialog is dismissed only after the request has been sent.
            dialog.dismiss();
        }
    }
}
