/*
 * Runs on DbUpdater's handler. It maps each result code to the owner's hook, clears the busy flag
 * on success or failure, then forwards the code to the one-shot reply handler.
 */
package me.ele.qichat.core.sync;

import android.os.Handler;
import android.os.Message;

class UpdateHandlerCallback implements Handler.Callback {
    final DbUpdater owner;

    UpdateHandlerCallback(DbUpdater owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DbUpdater.MSG_UPDATE_FAILED:
                owner.setUpdating(false);
                owner.onUpdateFailed();
                break;
            case DbUpdater.MSG_IS_UPDATING:
                owner.onUpdating();
                break;
            case DbUpdater.MSG_UPDATE_SUCCEED:
                owner.setUpdating(false);
                owner.onUpdateSucceed();
                break;
            case DbUpdater.MSG_HAS_UPDATED_TODAY:
                owner.onUpdatedToday();
                break;
            default:
                break;
        }
        // Every code is forwarded, including MSG_IS_UPDATING and unknown ones; clearing afterwards
        // means the reply handler hears only one result.
        if (owner.replyHandler != null) {
            owner.replyHandler.sendEmptyMessage(msg.what);
            owner.replyHandler = null;
        }
        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }
}
