/*
 * OK handler for a confirmation dialog. It sends the share to the captured target (id, chat type,
 * display name and sender nickname) through the activity's sendShare, then dismisses its dialog.
 * Because dismissal comes second, the dialog stays open until sendShare returns.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ShareConfirmClickListener implements View.OnClickListener {

    final ShareActivity activity;

    final String targetId;

    final int chatType;

    final String displayName;

    final String nickName;

    private final MeetingMessageDialog dialog;

    ShareConfirmClickListener(ShareActivity activity,
                              String targetId, int chatType, String displayName,   final String nickName,final  MeetingMessageDialog dialog) {
        this.activity = activity;
        this.targetId = targetId;
        this.chatType = chatType;
        this.displayName = displayName;
        this.nickName = nickName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.sendShare(targetId, chatType, displayName, nickName);
        dialog.dismiss();
    }
}
