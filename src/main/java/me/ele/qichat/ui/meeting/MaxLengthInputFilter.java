package me.ele.qichat.ui.meeting;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

class MaxLengthInputFilter implements InputFilter {
    final OrderActivity activity;

    MaxLengthInputFilter(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rejects input once the title would exceed 20 characters
        CharSequence sourceTempStr = source.toString();
        // Empty input, such as a deletion, passes through as an empty string.
        if (TextUtils.isEmpty(sourceTempStr)) {
            source = "";
        } else {
            try {
                int inputLength = activity.titleEdit.getText().toString().length() - (dend - dstart);
                // The limit counts the new characters plus the current text that is kept. Accepted
                // titles top out at 20.
                if (sourceTempStr.toString().length() + inputLength > 20) {
                    activity.tos("最大字数为20哦");
                    // An empty result discards the whole insertion, not just the part over the
                    // limit.
                    source = "";}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return source;
    }
}
