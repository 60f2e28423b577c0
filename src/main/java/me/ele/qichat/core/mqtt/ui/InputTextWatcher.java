/*
 * Toggles between the "more" button and the send button as the message box's text changes, so
 * sending is offered only when there is something to send.
 */
package me.ele.qichat.core.mqtt.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher {
    final ChatActivityNew activity;

    InputTextWatcher(ChatActivityNew activity) {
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
        // The text is trimmed first, so input of only spaces or newlines counts as empty. For
        // example, "  " shows the more button, while " a" shows the send button. Exactly one of
        // the two buttons is visible after each change.
        if ("".equals(activity.messageEdit.getText().toString().trim())) {
            activity.moreButton.setVisibility(View.VISIBLE);
            activity.sendTextButton.setVisibility(View.GONE);
        }else{
            activity.moreButton.setVisibility(View.GONE);
            activity.sendTextButton.setVisibility(View.VISIBLE);
        }
    }
}
