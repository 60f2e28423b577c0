package me.ele.qichat.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours the searched keyword wherever it stands in a text (search results).
 */
public class TextHighlightUtils {

    public static final int HIGHLIGHT_COLOR = 0xff3cb371;

    /* text with every occurrence of keyword (case ignored) in HIGHLIGHT_COLOR */
    public static Spanned spanColorString(String text, String keyword) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword)) {
            String lowerText = text.toLowerCase(Locale.getDefault());
            String lowerKey = keyword.toLowerCase(Locale.getDefault());
            int start = lowerText.indexOf(lowerKey);
            while (start >= 0) {
                int end = start + lowerKey.length();
                span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lowerText.indexOf(lowerKey, end);
            }
        }
        return span;
    }
}
