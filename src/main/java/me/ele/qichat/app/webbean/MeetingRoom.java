package me.ele.qichat.app.webbean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A meeting room of the booking list, with its fields public. dateN is "Y" when the hour starting
 * at N o'clock of the asked day is booked (read through getDateN).
 */
public class MeetingRoom {
    public int room_id;
    public String room_name;
    public int capacity;
    /* "Y" when the room has a projector */
    public String is_projector;
    public String date9;
    public String date10;
    public String date11;
    public String date12;
    public String date13;
    public String date14;
    public String date15;
    public String date16;
    public String date17;
    public String date18;
    public String date19;
    public String date20;
    public String date21;
    public String date22;
    public String date23;

    public String getDate9() {
        return date9;
    }

    public String getDate10() {
        return date10;
    }

    public String getDate11() {
        return date11;
    }

    public String getDate12() {
        return date12;
    }

    public String getDate13() {
        return date13;
    }

    public String getDate14() {
        return date14;
    }

    public String getDate15() {
        return date15;
    }

    public String getDate16() {
        return date16;
    }

    public String getDate17() {
        return date17;
    }

    public String getDate18() {
        return date18;
    }

    public String getDate19() {
        return date19;
    }

    public String getDate20() {
        return date20;
    }

    public String getDate21() {
        return date21;
    }

    public String getDate22() {
        return date22;
    }

    public String getDate23() {
        return date23;
    }

    public static List<MeetingRoom> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<MeetingRoom>>() {
        }.getType());
    }
}
