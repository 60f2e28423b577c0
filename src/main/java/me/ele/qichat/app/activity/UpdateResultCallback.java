/*
 * Collects the results of the contact updates. Each success or failure message adds to a count,
 * and a failure also sets an error flag. At the third result, it closes the wait dialog and either
 * toasts a failure or tells the contacts fragment at position 1 to refresh. Other message kinds
 * are consumed without being counted.
 */
package me.ele.qichat.app.activity;

import android.os.Handler;
import android.os.Message;

import com.support.util.ToastUtils;
import me.ele.qichat.app.contact.fragment.ContactsFragment;
import me.ele.qichat.core.sync.DbUpdater;

class UpdateResultCallback implements Handler.Callback {
    final MainActivity activity;
    int doneCount;
    boolean hasError;

    UpdateResultCallback(MainActivity activity) {
        this.activity = activity;
        doneCount = 0;
        hasError = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1223: one update finished, 1224: one update failed
        switch (msg.what) {
            case DbUpdater.MSG_UPDATE_SUCCEED:
                doneCount++;
                break;
            case DbUpdater.MSG_UPDATE_FAILED:
                doneCount++;
                hasError = true;
                break;
            default:
                break;
        }
        // three updates are reported in total
        if (doneCount == 3) {
            activity.closeWaitDialog();
            if (hasError) {
                ToastUtils.show(activity, "更新失败！");
            } else {
                ((ContactsFragment) activity.fragments.get(1)).onRefreshOk();
            }
        }
        return true;
    }
}
