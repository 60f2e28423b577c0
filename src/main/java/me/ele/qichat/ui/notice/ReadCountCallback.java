/*
 * Handles the reply to the read-count increment posted in NoticeDetailActivity.onCreate. The
 * detail is requested only once this reply arrives. A success logs the body, and both outcomes
 * then call loadDetail.
 */
package me.ele.qichat.ui.notice;

import com.support.util.Logger;
import me.ele.qichat.core.api.HttpCallback;

class ReadCountCallback implements HttpCallback {

    final NoticeDetailActivity activity;

    ReadCountCallback(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        //even update failure, also load detail!
        activity.loadDetail();
    }

    @Override
    public void onSuccess(int code, String data) {
        Logger.i(String.format("IncrReadCountResult[%s]", data));
        activity.loadDetail();
    }
}
