/*
 * Applies picks from the expression panel to the chat input. A common emoji is inserted at the
 * cursor as its text code covered by an image span. Delete is forwarded to the activity's
 * backspace handling with true. A gif is sent at once as a JSON payload through sendTip.
 */
package me.ele.qichat.core.mqtt.ui;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import org.json.JSONException;
import org.json.JSONObject;


class ExpressionClickListener implements me.ele.qichat.core.widgets.expression.ExpressionClickListener {

    final ChatActivityNew activity;

    ExpressionClickListener(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onCommonClick(int resId, String emojiStr) {
        ImageSpan imageSpan = new ImageSpan(activity, resId);
        SpannableString spannableString = new SpannableString(
                emojiStr);
        spannableString.setSpan(imageSpan, 0, emojiStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = activity.messageEdit.getText();
        int start = activity.messageEdit.getSelectionStart();
        int end = activity.messageEdit.getSelectionEnd();
        // A selected range is replaced: with the selection at 2..5, those three characters are
        // removed and the emoji goes in at 2.
        if (start != end) {
            editable.delete(start, end);
        }
        editable.insert(start, spannableString);
        activity.messageEdit.invalidate();
    }

    @Override
    public void onDeleteClick() {
        activity.deleteAtOnBackspace(true);
    }

    @Override
    public void onGifClick(String id, String gifUrl) {
        // The payload holds type "0" and msg set to the gif address; the id argument is not used.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "0");
            jsonObject.put("msg", gifUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.sendTip(activity.chatId, activity.chatName, activity.chatType, jsonObject.toString());
    }
}
