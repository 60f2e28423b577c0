package me.ele.qichat.ui.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import me.ele.qichat.app.activity.MainActivity;

import com.support.util.ToastUtils;

/**
 * Main-thread handler for activity messages 3 to 8; other codes are ignored.
 */
class GroupMemberHandler extends Handler {

    final ChatGroupMemberInfoAct activity;

    private final WeakReference<ChatGroupMemberInfoAct> activityRef;

    public GroupMemberHandler(ChatGroupMemberInfoAct param1, ChatGroupMemberInfoAct activity) {
        this.activity = param1;
        this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg) {
        final ChatGroupMemberInfoAct mthis = activityRef.get();
        // Every message is dropped once the weakly held activity is gone.
        if (mthis != null) {
            switch (msg.what) {
                case 3:
                    // Message 3 redraws the grid only when there are members.
                    if ((activity.memberList != null) && (activity.memberList.size() != 0)) {
                        activity.refreshMemberGrid();
                        activity.logMemberSize();
                    }
                    break;
                case 4:
                    Intent localIntent = new Intent(activity.context, MainActivity.class);
                    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so screens above MainActivity
                    // are closed.
                    localIntent.addFlags(67108864);
                    activity.startActivity(localIntent);
                    break;
                case 5:
                    ToastUtils.show(activity.activity, "NO_Privige_Exit");
                    break;
                case 6:
                    ToastUtils.show(activity.activity, "群成员获取失败");
                    break;
                case 7:
                    activity.closeWaitDialog();
                    break;
                case 8:
                    ToastUtils.show(activity.activity, "连接异常");
                    break;
                default:
                    break;
            }
        }
    }
}
