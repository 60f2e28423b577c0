/*
 * Watches text entering the chat input box and keeps the activity's mention list in step with it.
 * When chatType is 1, a typed "@" opens AtListActivityNew with request code 1, passing the room
 * and any mentions already picked. Other inserted text shifts the stored mention ranges by its
 * length.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import me.ele.qichat.ui.chat.AtListActivityNew;

class AtMentionInputFilter implements InputFilter {

    final ChatActivityNew activity;

    AtMentionInputFilter(ChatActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (TextUtils.isEmpty(source)) {
            source = "";
        } else {
            // The "@" is still returned, so it stays in the box while the picker opens. Only a
            // source that is exactly "@" triggers the picker.
            if (source.equals("@") && activity.chatType == 1) {
                Intent intent = new Intent();
                intent.setClass(activity, AtListActivityNew.class);
                intent.putExtra("room_code", activity.chatId);
                intent.putExtra("room_name", activity.chatName);
                intent.putExtra("from", "at");
                if (activity.atList != null && activity.atList.size() > 0) {
                    intent.putExtra("atdatas", activity.atList);
                }
                activity.startActivityForResult(intent, 1);
            } else if (activity.atList != null && activity.atList.size() > 0 && activity.chatType == 1) {
                int atSize = activity.atList.size();
                int length = end - start;
                // shift the ranges of existing mentions that sit after or around the insertion point
                for (int i = 0; i < atSize; i++) {
                    // Example: a mention at 5..9 and "ab" inserted at dstart 3 becomes 7..11.
                    // Inserted at dstart 7, only its end moves, to 11.
                    if (dstart <= activity.atList.get(i).getStartIndex()) {
                        activity.atList.get(i).setStartIndex(activity.atList.get(i).getStartIndex() + length);
                        activity.atList.get(i).setEndindex(activity.atList.get(i).getEndindex() + length);
                    } else if ((dstart > activity.atList.get(i).getStartIndex()) && (dstart < activity.atList.get(i).getEndindex())) {
                        activity.atList.get(i).setEndindex(activity.atList.get(i).getEndindex() + length);
                    }
                }
            }
        }
        return source;
    }
}
