/*
 * Acts on the manager-mode check for a share target. When the flag is true it shows a plain notice
 * dialog saying messages to this employee are blocked for now. Otherwise it shows a cancelable
 * "confirm share to" dialog that names the target. The constructor captures the target's display
 * name, chat id, chat type and sender nickname, so that ShareOkClickListener can pass them to the
 * activity's sendShare when OK is pressed. CancelClickListener is attached as the cancel action.
 */
package me.ele.qichat.core.mqtt.ui;

import android.graphics.Color;

import me.ele.qichat.core.sync.ManagerModeListener;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ManagerModeCallback implements ManagerModeListener {

    final ShareActivity activity;

    final String displayName, chatId, nickName;

    final int chatType;

    ManagerModeCallback(ShareActivity activity, final String displayName, final String chatId, final int chatType, final String nickName) {
        this.activity = activity;
        this.displayName = displayName;
        this.chatId = chatId;
        this.chatType = chatType;
        this.nickName = nickName;
    }

    @Override
    public void onGetManagerMode(boolean isManagerMode) {
        // A dialog built on a finishing activity has no views, so its setters would throw.
        if (activity.isFinishing()) {
            return;
        }
        final MeetingMessageDialog dialog;
        if (isManagerMode) {
            dialog = new MeetingMessageDialog(activity,
                    "提示", "你暂时不能向该员工发送消息", false);
            dialog.show();
        } else {
            dialog = new MeetingMessageDialog(activity,
                    "确认分享给", displayName, true);
            dialog.setCancelable(true);
            dialog.setOkText("确定");
            dialog.setCancelText("取消");
            if (dialog.getContentTextView() != null) {
                dialog.getContentTextView().getPaint().setFakeBoldText(true);
                dialog.getContentTextView().setTextColor(Color.BLACK);
            }
            dialog.setClickOkListener(new ShareOkClickListener(ManagerModeCallback.this));

            dialog.setClickCancelListener(new CancelClickListener(ManagerModeCallback.this));
            dialog.show();
        }
    }

}
