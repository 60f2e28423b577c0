/*
 * Retry handler for the detail page's exception view. It logs the tap, then reruns loadDetail,
 * which requests the detail again without another read-count request.
 */
package me.ele.qichat.ui.notice;

import com.support.util.Logger;
import com.support.widget.OnReloadListener;

class DetailReloadListener implements OnReloadListener {

    final NoticeDetailActivity activity;

    DetailReloadListener(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reLoad() {
        Logger.i(String.format("NoticeDetail[%s]", "CustomException click"));
        activity.loadDetail();
    }
}
