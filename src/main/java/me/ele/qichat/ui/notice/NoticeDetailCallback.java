/*
 * Delivers the detail reply to NoticeDetailActivity. A reply is saved under notice_ plus the id
 * and then rendered. A network failure, or an exception while caching, shows the cached copy
 * instead, and loadFromCache reports failure when no copy exists.
 */
package me.ele.qichat.ui.notice;

import me.ele.qichat.core.api.HttpCallback;

class NoticeDetailCallback implements HttpCallback {

    final NoticeDetailActivity activity;

    NoticeDetailCallback(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        activity.mExceptionView.loaded();
        activity.loadFromCache();

    }

    @Override
    public void onSuccess(int code, String data) {
        activity.mExceptionView.loaded();
        try {
            String key = String.format("%s%s", "notice_", activity.notice.getNotice_id());
            NoticeCache.SaveJsonToFile(activity.activity, key, data);
            activity.showDetail(data);
        } catch (Exception e) {
            e.printStackTrace();
            activity.loadFromCache();
        }
    }
}
