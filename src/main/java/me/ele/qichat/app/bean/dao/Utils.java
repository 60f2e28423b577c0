package me.ele.qichat.app.bean.dao;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of strings (attachment names, image sources) in one text column, as a JSON array,
 * so any character may stand in an item.
 */
class Utils {

    static String splitList(List<String> list) {
        return list == null ? "[]" : new JSONArray(list).toString();
    }

    static List<String> toList(String text) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
