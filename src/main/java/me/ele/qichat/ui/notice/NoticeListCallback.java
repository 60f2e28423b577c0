/*
 * Handles the HTTP result of one notice list page for NoticeListActivity. It stops the refresh and
 * load-more indicators, hands the body to parseNotices, and keeps a per-page copy on disk. When
 * the request fails, the cached copy for the same page is parsed instead, so a page loaded earlier
 * can still be shown.
 */
package me.ele.qichat.ui.notice;

import android.text.TextUtils;

import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.ui.chat.ResponseCodeException;

import org.json.JSONException;

/**
 * 列表Response回调
 */
class NoticeListCallback implements HttpCallback {

    final NoticeListActivity activity;

    NoticeListCallback(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        activity.refreshLayout.setRefreshing(false);
        activity.mListView.setIsLoading(false);
        activity.closeWaitDialog();
        // The cache name comes from the activity's current page, e.g. page 3 reads json3.txt, the
        // same name onSuccess writes.
        String jsonStr = NoticeCache.GetJsonCacheFromFile(activity.activity, "json" + activity.page + ".txt");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                activity.parseNotices(jsonStr);
            } catch (Exception parseError) {
                parseError.printStackTrace();
                activity.reportLoadError();
            }
        } else {
            activity.reportLoadError();
        }
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        activity.isDoing = false;
        activity.refreshLayout.setRefreshing(false);
        activity.mListView.setIsLoading(false);
        if (!TextUtils.isEmpty(response)) {
            try {
                activity.parseNotices(response);
                // Saved only after parseNotices returns without throwing, so a response that fails
                // to parse never replaces the last good cache.
                NoticeCache.SaveJsonToFile(activity.activity, "json" + activity.page + ".txt", response);
                activity.closeWaitDialog();
            } catch (JSONException e) {
                // Unparsable JSON is shown as an empty list, while a ResponseCodeException is
                // reported as a load error.
                activity.showEmpty();
                activity.closeWaitDialog();
            } catch (ResponseCodeException e) {
                activity.reportLoadError();
            }
        } else {
            activity.showEmpty();
            activity.closeWaitDialog();
        }
    }
}
