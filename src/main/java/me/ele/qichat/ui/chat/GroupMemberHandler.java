/*
 * Maps the ChatGroupMemberInfoAct message codes to UI work on the thread whose Looper it was
 * created on. That work is refreshing the member grid, returning to MainActivity, showing toasts
 * for failures, and closing the wait dialog. Callers such as QuitGroupCallback and
 * OwnerTransferClickListener send empty messages with these codes.
 */
package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import me.ele.qichat.app.activity.MainActivity;

import com.support.util.ToastUtils;

class GroupMemberHandler extends Handler {

    final ChatGroupMemberInfoAct activity;

    private final WeakReference<ChatGroupMemberInfoAct> activityRef;

    /**
     * Takes the activity twice: the first is kept strongly and does the work, while the second is
     * held only weakly to decide whether to act.
     */
    public GroupMemberHandler(ChatGroupMemberInfoAct activity, ChatGroupMemberInfoAct weakActivity) {
        this.activity = activity;
        this.activityRef = new WeakReference(weakActivity);
    }

    public void handleMessage(Message msg) {
        // A message is dropped once the weakly held activity has been collected.
        final ChatGroupMemberInfoAct mthis = activityRef.get();
        if (mthis != null) {
            switch (msg.what) {
                case ChatGroupMemberInfoAct.Handler_InitiMuc:
                    // A missing or empty list leaves the grid as it was.
                    if ((activity.memberList != null) && (activity.memberList.size() != 0)) {
                        activity.refreshMemberGrid();
                        activity.logMemberSize();
                    }
                    break;
                case ChatGroupMemberInfoAct.Handler_GOTO_MAINACTIVITY:
                    Intent intent = new Intent(activity.context, MainActivity.class);
                    // Screens above MainActivity are closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    break;
                case ChatGroupMemberInfoAct.Handler_NO_PRIVIGE_EXITROOM:
                    // Posted by OwnerTransferClickListener when the user is not the owner.
                    ToastUtils.show(activity.activity, "NO_Privige_Exit");
                    break;
                case ChatGroupMemberInfoAct.Handler_NULL_MEMBER:
                    ToastUtils.show(activity.activity, "群成员获取失败");
                    break;
                case ChatGroupMemberInfoAct.Handler_DIS_TOAST:
                    // Because Handler messages can be sent from any thread, a background request
                    // can end the wait by sending this code.
                    activity.closeWaitDialog();
                    break;
                case ChatGroupMemberInfoAct.Handler_NULL_EXCEPTION:
                    ToastUtils.show(activity.activity, "连接异常");
                    break;
                default:
                    break;
            }
        }
    }
}
