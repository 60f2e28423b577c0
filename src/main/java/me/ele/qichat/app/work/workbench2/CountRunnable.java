/*
 * Runs on a background thread and, for type 2 only, fetches the approval, notice and tss counts
 * through three blocking ChatApi calls. It puts them in a Bundle and posts them to the presenter's
 * handler as message 2, which WorkHandler passes to the view. Any other type posts nothing.
 */
package me.ele.qichat.app.work.workbench2;

import android.os.Bundle;
import android.os.Message;

import me.ele.qichat.core.api.ChatApi;

import com.support.util.Logger;

class CountRunnable implements Runnable {

    final WorkPresenter presenter;
    private int type;

    CountRunnable(WorkPresenter presenter, int type) {
        this.presenter = presenter;
        this.type = type;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = type;
        if (type == 2) {
            int approveCount = ChatApi.syncPostTaskListCount();
            int noticeCount = ChatApi.syncPostNotifyCount();
            int tssCount = ChatApi.syncGetTssCount();
            Logger.v("ly",
                    "tssCount : " + tssCount + " approveCount : " + approveCount + "  noticeCount : " + noticeCount);

            Bundle bundle = new Bundle();
            bundle.putInt("approveCount", approveCount);
            bundle.putInt("noticeCount", noticeCount);
            bundle.putInt("tssCount", tssCount);
            msg.setData(bundle);
            // The bundle keys here must match the ones WorkHandler reads for message 2.
            presenter.handler.sendMessage(msg);
        }
    }

}
