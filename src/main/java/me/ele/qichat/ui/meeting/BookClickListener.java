/*
 * Sends a booking request for one room and a slot range when the confirm control is clicked,
 * taking the date, people count and title from the shared OrderActivity state. The reply goes to
 * BookResultCallback, which reaches the activity and the booking dialog back through this
 * listener's fields.
 */
package me.ele.qichat.ui.meeting;

import android.view.View;

import me.ele.qichat.app.webbean.MeetingRoom;
import me.ele.qichat.core.api.ChatApi;

class BookClickListener implements View.OnClickListener {
    final OrderActivity activity;

    final MeetingRoom room;
    final int startSlot;
    final int endSlot;
    final BookingDialog dialog;

    BookClickListener(OrderActivity activity, MeetingRoom room, int startSlot, int endSlot, BookingDialog dialog) {
        this.activity = activity;

        this.room = room;
        this.startSlot = startSlot;
        this.endSlot = endSlot;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.showWaitDialog(false);

        ChatApi.postMeetingbook(room.room_id, activity.dayFormat.format(activity.selectedDate), "book_reason",
                activity.selectedPeopleCount, activity.meetingTitle, "meeting_host", startSlot, endSlot, new BookResultCallback(this));
    }
}
