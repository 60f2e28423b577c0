/*
 * Watches one editable field and refreshes its linked display after each edit. An empty text
 * restores the item's hint, and any other text is passed with the field's JSON config to
 * updateRateText. Only afterTextChanged acts.
 */
package me.ele.qichat.ui.examine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import org.json.JSONObject;

class OrderDetailTextWatcher implements TextWatcher {

    final OrderDetailActivity activity;
    final String key;
    final JSONObject data;

    OrderDetailTextWatcher(OrderDetailActivity activity, String key, JSONObject data) {
        this.activity = activity;
        this.key = key;
        this.data = data;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    public void afterTextChanged(Editable s) {
        // The item is looked up by key on every change rather than held.
        FieldItem item = activity.findStaffItem(key);
        if (TextUtils.isEmpty(s + "")) {
            activity.resetHintValue(item.view);
        } else {

            activity.updateRateText(item.view, s + "", data);

        }
    }
}
