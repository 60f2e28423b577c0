/*
 * Click handler for a call confirmation dialog: it dials the stored number directly, then
 * dismisses the dialog.
 */
package me.ele.qichat.core.mqtt.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class CallDialogClickListener implements View.OnClickListener {

    final ChatActivityNew activity;
    final String phone;
    final MeetingMessageDialog dialog;

    CallDialogClickListener(ChatActivityNew activity, String phone, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.phone = phone;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // ACTION_CALL places the call without a dialer step and needs the CALL_PHONE permission;
        // if startActivity throws, the dismiss below is skipped.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
        dialog.dismiss();
    }

}
