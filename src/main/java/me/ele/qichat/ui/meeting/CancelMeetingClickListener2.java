/*
 * Handles the OK tap of the cancel-meeting confirmation opened by
 * MeetingListFragment.itemDel(View). It closes the dialog and shows the activity's wait dialog. It
 * then posts the cancellation for the item's id, handing itself to DeleteMeetingCallback.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

import me.ele.qichat.app.webbean.MeetingItem;
import me.ele.qichat.core.api.ChatApi;

class CancelMeetingClickListener2 implements View.OnClickListener {
    final MeetingListFragment fragment;
    final MeetingMessageDialog dialog;
    final MeetingItem item;

    CancelMeetingClickListener2(MeetingListFragment fragment, MeetingMessageDialog dialog, MeetingItem item) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.activity.showWaitDialog(true);
        ChatApi.postCancelmeeting(item.id, new DeleteMeetingCallback(this));
    }

}
