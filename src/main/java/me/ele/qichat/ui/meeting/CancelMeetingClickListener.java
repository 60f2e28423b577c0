/*
 * Confirms cancellation of one meeting: it closes the message dialog, shows a wait dialog and
 * posts the cancel request for meeting.id, and CancelMeetingCallback handles the reply.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

import me.ele.qichat.app.webbean.MeetingItem;
import me.ele.qichat.core.api.ChatApi;

class CancelMeetingClickListener implements View.OnClickListener  {
    final MeetingListFragment parent;
    final MeetingMessageDialog dialog;
    /**
     * The meeting is kept here so the callback can remove this same object from the fragment's
     * list.
     */
    final MeetingItem meeting;

    CancelMeetingClickListener(MeetingListFragment parent, MeetingMessageDialog dialog, MeetingItem meeting) {
        this.parent = parent;
        this.dialog = dialog;
        this.meeting = meeting;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.activity.showWaitDialog(true);

        ChatApi.postCancelmeeting(meeting.id, new CancelMeetingCallback(this));
    }
}
