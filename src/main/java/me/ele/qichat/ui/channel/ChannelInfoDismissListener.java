/*
 * Confirms an unfollow from a dialog. It dismisses the dialog when one was given and then asks the
 * activity to unfollow, so the request still runs when the dialog is null.
 */
package me.ele.qichat.ui.channel;

import android.view.View;

import me.ele.qichat.ui.meeting.MeetingMessageDialog;

class ChannelInfoDismissListener implements View.OnClickListener {

    final ChannelInfoActivity activity;
    final MeetingMessageDialog dialog;

    ChannelInfoDismissListener(ChannelInfoActivity activity, MeetingMessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.unfocusChannel();
    }
}
