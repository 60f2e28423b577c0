/*
 * Acts as the OK button of the confirm dialog built by SendToStaffListener. It reads the chat
 * name, display name and type stored on that listener, then finishes the owner's activity with
 * RESULT_OK and the same extra keys that ChatSelectOkClickListener uses.
 */
package me.ele.qichat.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ConfirmOkClickListener implements View.OnClickListener {
    final SendToStaffListener owner;

    ConfirmOkClickListener(SendToStaffListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("chatName", owner.chatName);
        bundle.putString("chatCNName", owner.chatCNName);
        bundle.putInt("chatType", owner.chatType);
        intent.putExtras(bundle);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }
}
