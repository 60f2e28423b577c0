/*
 * Applies a single-notice refresh to the row the user last opened. The server's isread and rc
 * values are copied onto the in-memory bean at selectedPosition and the list is redrawn. The same
 * two fields are then patched into that page's cached JSON so a later fallback to the cache shows
 * them too. Failures are only logged.
 */
package me.ele.qichat.ui.notice;

import android.text.TextUtils;

import me.ele.qichat.app.bean.NoticeListBean;
import me.ele.qichat.core.api.HttpCallback;

import com.google.gson.Gson;
import com.support.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情相关回调
 */
class NoticeRefreshCallback implements HttpCallback {

    final NoticeListActivity activity;

    NoticeRefreshCallback(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        // A selectedPosition of -1 means no row is waiting for an update, so the response is
        // ignored.
        if (activity.selectedPosition != -1) {
            Logger.i(String.format("mOneListRreshHandler.result[%s]", response));
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing code defaults to 1, so only an explicit code of 0 counts as
                    // success.
                    int code = jsonObject.optInt("code", 1);
                    if (code == 0) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // Only the first element of data is used. A missing data array throws, and
                        // the outer handler catches it.
                        JSONObject itemJson = data.optJSONObject(0);
                        if (itemJson != null) {
                            NoticeListBean item = new Gson().fromJson(itemJson.toString(), NoticeListBean.class);
                            activity.notices.get(activity.selectedPosition).setIsread(item.getIsread());
                            activity.notices.get(activity.selectedPosition).setRc(item.getRc());
                            activity.mCardArrayAdapter.notifyDataSetChanged();
                            // 把数据更新到本地
                            int reallyPage = activity.selectedPosition / activity.mPageSize + 1;
                            // The page holding the row is derived from its zero-based position.
                            // For example, position 25 with a page size of 10 gives 25 / 10 + 1 =
                            // 3, so json3.txt is patched.
                            String cacheName = "json" + reallyPage + ".txt";
                            String jsonStr = NoticeCache.GetJsonCacheFromFile(activity.activity, cacheName);
                            try {
                                // An empty or missing cache makes this constructor throw. The
                                // inner catch then skips the disk update, and the in-memory update
                                // still stands.
                                JSONObject readJsonObject = new JSONObject(jsonStr);
                                JSONArray arr = readJsonObject.optJSONArray("data");
                                if (arr != null) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject subObj = arr.getJSONObject(i);
                                        String noticeId = subObj.optString("notice_id");
                                        String itemNoticeId = item.getNotice_id();
                                        // Rows are matched by notice_id, not by index. The whole
                                        // page object is written back after the first match and
                                        // the loop stops, so a page without the id leaves the file
                                        // untouched.
                                        if (noticeId.equals(itemNoticeId)) {
                                            subObj.putOpt("isread", item.getIsread());
                                            subObj.putOpt("rc", item.getRc());
                                            NoticeCache.SaveJsonToFile(activity.activity, cacheName, readJsonObject.toString());
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
