/*
 * Filters the share list as the search text changes. Non-empty text clears searchResults, shows
 * that empty list, and starts searchWithKeyword; the matches arrive later through handler message
 * 16. Empty text restores the full chatItems list. Nothing happens until chatItems has loaded with
 * at least one entry. Any exception is printed and not rethrown to the text field.
 */
package me.ele.qichat.core.mqtt.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final ShareActivity activity;

    SearchTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (s == null || activity.adapter == null || activity.chatItems == null) {
                return;
            }
            if (activity.chatItems.size() > 0) {
                // 当搜索框无内容时显示加载完成的数据
                if (s.length() > 0) {
                    activity.searchResults.clear();
                    activity.adapter.setDatas(activity.searchResults);
                    activity.searchWithKeyword(s.toString());
                } else {
                    activity.adapter.setDatas(activity.chatItems);
                    activity.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
