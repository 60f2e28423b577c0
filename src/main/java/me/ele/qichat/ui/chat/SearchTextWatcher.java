/*
 * Drives the chat search from the search box. After each edit, non-empty text empties the shown
 * results and starts searchWithKeyword, while empty text restores the full chatItems list and
 * redraws it. Edits are ignored until the adapter exists and chatItems has at least one entry.
 */
package me.ele.qichat.ui.chat;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final ChooseChatActivity activity;

    SearchTextWatcher(ChooseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            if (editable == null || activity.adapter == null
                    || activity.chatItems == null || activity.chatItems.size() <= 0) {
                return;
            }

            if (editable.length() > 0) {
                activity.resultItems.clear();//清除之前的数据
                activity.adapter.setDatas(activity.resultItems);//清空适配器已经显示的数据
                activity.searchWithKeyword(editable.toString());
            } else {
                activity.adapter.setDatas(activity.chatItems);
                activity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception is only printed, and that edit has no effect on the list.
            e.printStackTrace();
        }
    }
}
