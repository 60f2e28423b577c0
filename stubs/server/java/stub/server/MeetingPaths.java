/* Stand-in for the app's backend (test/start support, not app code): meeting rooms
 * (/appservice/meetingroom/*): rooms with their taken hours of a day, who took a slot, booking
 * (overlaps refused), the user's upcoming and past bookings by the stand-in's clock, cancelling,
 * and the "my meetings" H5 page. Slots are whole hours from 9 to 24. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class MeetingPaths implements BackendServer.Group {
    private static final int PAGE_SIZE = 10;
    private final Store store;
    private final List<JsonObject> bookings = new ArrayList<>();
    private int nextId = 1;

    MeetingPaths(BackendServer server) {
        this.store = server.store();
        for (JsonElement e : Store.arr(store.data, "bookings")) {
            JsonObject b = e.getAsJsonObject();
            String day = day(store.now() + b.get("dayOffset").getAsLong() * 24 * 3600 * 1000);
            book(store.userById(s(b, "user")), room(b.get("room_id").getAsInt()), day,
                    b.get("from").getAsInt(), b.get("to").getAsInt(), s(b, "title"), s(b, "persons"), "");
        }
    }

    @Override
    public Reply handle(Req r) {
        synchronized (store) {
            JsonObject me = store.userOf(r.p("token"));
            switch (r.name()) {
                case "meetingroom": {
                    // RoomListCallback -> MeetingRoom: rooms with dateN = "Y" when hour N of the day is taken
                    if (me == null) return badToken();
                    String day = r.p("date").trim();
                    JsonArray rooms = new JsonArray();
                    for (JsonElement e : Store.arr(store.data, "meetingRooms")) {
                        JsonObject room = e.getAsJsonObject().deepCopy();
                        for (int h = 9; h <= 23; h++)
                            room.addProperty("date" + h, at(room.get("room_id").getAsInt(), day, h) != null ? "Y" : "N");
                        rooms.add(room);
                    }
                    return ok("data", rooms);
                }
                case "roomoccupy": {
                    // RoomOccupyCallback -> Roomoccupy: the booking holding "yyyy-MM-dd H:00" of the room
                    if (me == null) return badToken();
                    String[] dt = r.p("date").trim().split(" ");
                    int hour = dt.length > 1 ? Integer.parseInt(dt[1].split(":")[0]) : -1;
                    JsonObject b = at(r.pi("room_id", -1), dt[0], hour);
                    if (b == null) return fail(1, "该时段空闲");
                    return ok("data", obj("id", b.get("id").getAsInt(), "room_id", b.get("room_id").getAsInt(),
                            "capacity", b.get("capacity").getAsInt(), "meeting_title", s(b, "meeting_title"),
                            "book_date_time", s(b, "time_from") + "~" + s(b, "time_to").substring(11),
                            "book_person_name", s(store.userById(s(b, "book_person")), "name"),
                            "person_number", s(b, "person_number")));
                }
                case "meetingbook": {
                    // BookResultCallback: code 0, else the msg is shown
                    if (me == null) return badToken();
                    JsonObject room = room(r.pi("room_id", -1));
                    int from = r.pi("time_from", -1), to = r.pi("time_to", -1);
                    String day = r.p("book_date").trim();
                    if (room == null) return fail(1, "会议室不存在");
                    if (r.p("meeting_title").trim().isEmpty()) return fail(1, "请填写会议主题");
                    if (from < 9 || to > 24 || to <= from) return fail(1, "预订时段不正确");
                    if (time(day, from) < 0) return fail(1, "预订日期不正确");
                    if (time(day, from) < store.now() - 3600 * 1000L) return fail(1, "不能预订已过去的时段");
                    if (r.pi("person_number", 0) > room.get("capacity").getAsInt()) return fail(1, "参会人数超过会议室容量");
                    for (int h = from; h < to; h++) if (at(room.get("room_id").getAsInt(), day, h) != null) return fail(1, "该时段已被预订，请选择其他时段");
                    JsonObject b = book(me, room, day, from, to, r.p("meeting_title").trim(), r.p("person_number"), r.p("contact_phone"));
                    return ok("msg", "预订成功", "data", b);
                }
                case "unfinishedMeetings":
                case "finishedMeetings": {
                    // MeetingCallback -> MeetingItem list, pages of PAGE_SIZE from page 1
                    if (me == null) return badToken();
                    boolean done = r.name().startsWith("finished");
                    List<JsonObject> mine = mine(me, done);
                    int page = Math.max(1, r.pi("page", 1));
                    JsonArray a = new JsonArray();
                    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) a.add(mine.get(i));
                    return ok("data", a);
                }
                case "cancel": {
                    // CancelMeetingCallback reads response_code 200, DeleteMeetingCallback code 0
                    if (me == null) return badToken();
                    int id = r.pi("book_id", -1);
                    for (JsonObject b : bookings)
                        if (b.get("id").getAsInt() == id) {
                            if (!s(b, "book_person").equals(s(me, "id"))) return cancelFail("只能取消自己的预订");
                            if (end(b) <= store.now()) return cancelFail("会议已结束，不能取消");
                            bookings.remove(b);
                            return json(obj("code", 0, "response_code", 200, "msg", "取消成功"));
                        }
                    return cancelFail("预订不存在");
                }
                case "getmeetingroom.html": {
                    // the booking screen's "booking information" page (WebBrowserActivity, enter_from 1)
                    if (me == null) return html(WorkPaths.page("我的会议", "<p>登录已失效</p>"));
                    StringBuilder b = new StringBuilder("<ul id=list>");
                    for (JsonObject m : mine(me, false))
                        b.append("<li>").append(WorkPaths.esc(s(m, "time_from") + "~" + s(m, "time_to").substring(11) + " "
                                + s(m, "room_name") + " " + s(m, "meeting_title"))).append("</li>");
                    if (mine(me, false).isEmpty()) b.append("<li>暂无预订</li>");
                    return html(WorkPaths.page("我的会议", b + "</ul><script>if(window.App)App.setTitleName('我的会议')</script>"));
                }
                default:
                    return null;
            }
        }
    }

    private static Reply cancelFail(String msg) {
        return json(obj("code", 1, "response_code", 400, "msg", msg));
    }

    private JsonObject room(int id) {
        for (JsonElement e : Store.arr(store.data, "meetingRooms"))
            if (e.getAsJsonObject().get("room_id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject book(JsonObject user, JsonObject room, String day, int from, int to, String title, String persons, String phone) {
        JsonObject b = obj("id", nextId++, "room_id", room.get("room_id").getAsInt(), "room_name", s(room, "room_name"),
                "building", s(room, "building"), "floor", s(room, "floor"), "city", s(room, "city"), "city_name", s(room, "city"),
                "capacity", room.get("capacity").getAsInt(), "is_projector", s(room, "is_projector"),
                "is_whiteboard", s(room, "is_whiteboard"), "room_keep_person", s(store.userById(s(room, "keeper")), "name"),
                "meeting_title", title, "meeting_host", s(user, "name"), "person_number", persons,
                "book_date", day, "time_from", String.format("%s %02d:00", day, from), "time_to", String.format("%s %02d:00", day, to),
                "status", "1", "status_desc", "已预订", "contact_phone", phone.isEmpty() ? s(user, "mobile") : phone,
                "book_person", s(user, "id"));
        bookings.add(b);
        return b;
    }

    /** The booking of the room holding hour h of the day, or null. */
    private JsonObject at(int roomId, String day, int h) {
        for (JsonObject b : bookings)
            if (b.get("room_id").getAsInt() == roomId && s(b, "book_date").equals(day)
                    && hour(s(b, "time_from")) <= h && h < hour(s(b, "time_to")))
                return b;
        return null;
    }

    /** The user's bookings: upcoming (soonest first) or finished by the stand-in's clock (latest first). */
    private List<JsonObject> mine(JsonObject me, boolean finished) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : bookings)
            if (s(b, "book_person").equals(s(me, "id")) && (end(b) <= store.now()) == finished) list.add(b);
        list.sort((x, y) -> finished ? s(y, "time_from").compareTo(s(x, "time_from")) : s(x, "time_from").compareTo(s(y, "time_from")));
        return list;
    }

    private long end(JsonObject b) {
        return time(s(b, "book_date"), hour(s(b, "time_to")));
    }

    private static int hour(String dateTime) {
        return Integer.parseInt(dateTime.substring(11, 13));
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** Millis of hour h of day "yyyy-MM-dd" (-1 when the day doesn't parse). */
    private static long time(String day, int h) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(day).getTime() + h * 3600 * 1000L;
        } catch (ParseException e) {
            return -1;
        }
    }
}
