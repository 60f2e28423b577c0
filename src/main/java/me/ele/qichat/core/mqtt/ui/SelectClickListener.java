/*
 * Toggles a row's selection while the adapter is in edit mode and reports the new state, with its
 * message, to the item listener.
 */
package me.ele.qichat.core.mqtt.ui;

import android.view.View;

import me.ele.qichat.core.mqtt.message.ChatMessage;

class SelectClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    SelectClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.editMode) {
            // The view's own selected flag stores the selection. Each tap flips it: false becomes
            // true, and true becomes false. This toggle happens even when the tag is not a
            // ChatMessage. Outside edit mode, taps change nothing.
            boolean isSelect = !v.isSelected();
            v.setSelected(isSelect);
            if (v.getTag() != null && v.getTag() instanceof ChatMessage) {
                ChatMessage msg = (ChatMessage) v.getTag();
                if (adapter.contentClickListener != null) {
                    adapter.contentClickListener.onSelecetClick(msg,isSelect);
                }
            }
        }
    }
}
