package me.ele.qichat.core.mqtt.ui;

import android.graphics.Color;

import me.ele.qichat.core.sync.ManagerModeListener;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

/**
 * Receives the target's manager-mode flag and shows either a notice that blocks sharing or the
 * share confirmation.
 */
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
        final MeetingMessageDialog sdialog;
        // In manager mode only a notice is shown, and nothing can be shared.
        if (isManagerMode) {
            sdialog = new MeetingMessageDialog(activity,
                    "提示", "你暂时不能向该员工发送消息", false);
            sdialog.show();
        } else {
            sdialog = new MeetingMessageDialog(activity,
                    "确认分享给", displayName, true);
            sdialog.setCancelable(true);
            sdialog.setOkText("确定");
            sdialog.setCancelText("取消");
            // The content view may be null, in which case styling is skipped. Otherwise the name
            // is shown in bold black.
            if (sdialog.getContentTextView() != null) {
                sdialog.getContentTextView().getPaint().setFakeBoldText(true);
                sdialog.getContentTextView().setTextColor(Color.BLACK);
            }
            sdialog.setClickOkListener(new ShareOkClickListener(ManagerModeCallback.this));

            sdialog.setClickCancelListener(new CancelClickListener(ManagerModeCallback.this));
            sdialog.show();
        }
    }

}
