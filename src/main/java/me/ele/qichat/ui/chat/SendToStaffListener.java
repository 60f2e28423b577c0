/*
 * Receives the manager-mode answer for a chosen staff member and shows a dialog on
 * ChooseChatActivity. When serverOpened is true, only a notice dialog is shown. Otherwise a
 * confirm dialog shows the display name: its OK button returns the chat through
 * ConfirmOkClickListener, and its Cancel button only dismisses the dialog.
 */
package me.ele.qichat.ui.chat;

import me.ele.qichat.core.sync.ManagerModeListener;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class SendToStaffListener implements ManagerModeListener {
    final ChooseChatActivity activity;
    final String chatCNName;
    final String chatName;
    final int chatType;

    SendToStaffListener(ChooseChatActivity activity, String chatCNName, String chatName, int chatType) {
        this.activity = activity;
        this.chatCNName = chatCNName;
        this.chatName = chatName;
        this.chatType = chatType;
    }

    @Override
    public void onGetManagerMode(boolean serverOpened) {
        // A dialog built on a finishing activity has no views, so its setters would throw.
        if (activity.isFinishing()) {
            return;
        }
        if (serverOpened) {
            MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "提示", "你暂时不能向该员工发送消息", false);
            dialog.show();
        } else {
            MeetingMessageDialog dialog = new MeetingMessageDialog(activity, "确认发送给", chatCNName, true);
            // Back and outside taps cannot close this dialog, so it closes only through its two
            // buttons.
            dialog.setCancelable(false);
            dialog.setOkText("确定");
            dialog.setCancelText("取消");
            // Both button listeners read the chat fields from this object, which is why this is
            // passed to them.
            dialog.setClickOkListener(new ConfirmOkClickListener(this));
            dialog.setClickCancelListener(new DialogCancelClickListener(this, dialog));
            dialog.show();
        }
    }
}
