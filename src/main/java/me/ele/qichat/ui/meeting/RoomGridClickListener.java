/*
 * Turns taps on the room grid into a selected time range and shows occupancy details for booked
 * cells. Cells are numbered room by room with 12 hourly slots each, so position / 12 gives the
 * room and position % 12 + 9 gives the hour, from 9 to 20. onItemClick keeps
 * activity.selectedRoomIndex as the anchor cell of the selection and rewrites the room, capacity
 * and time labels. onDisItemClick sends an occupancy query, and RoomOccupyCallback shows the
 * reply.
 */
package me.ele.qichat.ui.meeting;

import java.util.List;

import me.ele.qichat.app.webbean.MeetingRoom;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.widgets.GridItemClickListener;

class RoomGridClickListener implements GridItemClickListener {
    long lastClickTime;
    final OrderActivity activity;

    RoomGridClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, int aixsX, int aixsY) {
        activity.roomNameText.setText(activity.rooms.get(aixsX).room_name);
        activity.memberNumText.setText("(可容纳最多" + activity.rooms.get(aixsX).capacity + "人)");

        List<Integer> slots = activity.roomGrid.getSelGeids();
        // With nothing selected, the tapped cell becomes both the anchor and the whole selection.
        if (slots.size() == 0) {
            activity.selectedRoomIndex = position;
            activity.roomGrid.addSelGrid(activity.selectedRoomIndex, activity.selectedRoomIndex);

            int start = activity.roomGrid.getSelGeids().get(0);
            int end = activity.roomGrid.getSelGeids().get(activity.roomGrid.getSelGeids().size() - 1);
            // The first and last selected cells give the range. For example, cells 15 to 17 show
            // "12:00-14:59", since 15 % 12 + 9 = 12 and 17 % 12 + 9 = 14.
            activity.meetingTimeText.setText((start % 12 + 9) + ":00-" + (end % 12 + 9) + ":59" + "\n");
        } else if (slots.size() == 1) {
            // When hasDisbleOrNotOneline is true for the anchor and the tapped cell, the selection
            // restarts at the tapped cell instead of extending.
            if (activity.roomGrid.hasDisbleOrNotOneline(activity.selectedRoomIndex, position)) {
                activity.selectedRoomIndex = position;
                activity.roomGrid.addSelGrid(activity.selectedRoomIndex, activity.selectedRoomIndex);

                int start = activity.roomGrid.getSelGeids().get(0);
                int end = activity.roomGrid.getSelGeids().get(activity.roomGrid.getSelGeids().size() - 1);
                activity.meetingTimeText.setText((start % 12 + 9) + ":00-" + (end % 12 + 9) + ":59" + "\n");
            } else if (activity.selectedRoomIndex == position) {
                activity.roomGrid.clearSelGrid();
                activity.roomNameText.setText("");
                activity.memberNumText.setText("");
                activity.meetingTimeText.setText("");
            } else {
                // Otherwise the range grows from the anchor to the tapped cell, and the anchor is
                // kept.
                activity.roomGrid.addSelGrid(activity.selectedRoomIndex, position);

                int start = activity.roomGrid.getSelGeids().get(0);
                int end = activity.roomGrid.getSelGeids().get(activity.roomGrid.getSelGeids().size() - 1);
                activity.meetingTimeText.setText((start % 12 + 9) + ":00-" + (end % 12 + 9) + ":59" + "\n");
            }
        } else {
            if (activity.roomGrid.hasDisbleOrNotOneline(activity.selectedRoomIndex, position)) {
                int start = activity.roomGrid.getSelGeids().get(0);
                // The restart happens only when the room of the current first cell, start / 12, is
                // inside rooms; otherwise the tap leaves the selection as it is.
                int room = start / 12;
                if (room < activity.rooms.size()) {
                    activity.selectedRoomIndex = position;
                    activity.roomGrid.addSelGrid(activity.selectedRoomIndex, activity.selectedRoomIndex);

                    start = activity.roomGrid.getSelGeids().get(0);
                    int end = activity.roomGrid.getSelGeids().get(activity.roomGrid.getSelGeids().size() - 1);
                    activity.meetingTimeText.setText((start % 12 + 9) + ":00-" + (end % 12 + 9) + ":59" + "\n");
                }
            } else {
                activity.roomGrid.addSelGrid(activity.selectedRoomIndex, position);

                int start = activity.roomGrid.getSelGeids().get(0);
                int end = activity.roomGrid.getSelGeids().get(activity.roomGrid.getSelGeids().size() - 1);
                activity.meetingTimeText.setText((start % 12 + 9) + ":00-" + (end % 12 + 9) + ":59" + "\n");
            }
        }
    }

    @Override
    public void onDisItemClick(int position) {
        // Taps on booked cells less than 500 ms after the last accepted one are dropped, as are
        // negative positions; only accepted taps update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }

        if (position  < 0) {
            return;
        }

        lastClickTime = System.currentTimeMillis();
        activity.showWaitDialog(true);

        int room = position / 12;
        int slot = position % 12 + 9;
        MeetingRoom meetingRoom = activity.rooms.get(room);
        // The hour is appended without zero padding. For example, position 14 queries room 1 at
        // the dayFormat text plus " 11:00", and position 12 queries room 1 at " 9:00".
        ChatApi.postRoomoccupy(meetingRoom.room_id, activity.dayFormat.format(activity.selectedDate)+" "+slot+":00",new RoomOccupyCallback(this));
    }
}
