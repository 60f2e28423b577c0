/* Stand-in for the app's backend (test/start support, not app code): attendance
 * (/appservice/attendence/signin, signlog, loadMembers) and the company Wi-Fi list of automatic
 * sign-in (/appservice/app/getCompanyWifiConf). Sign-ins are kept in memory with the stand-in's
 * clock; a manager's members are the users below them through "boss" in the data file; the Wi-Fi
 * list is "companyWifi" of the data file. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class SignPaths implements BackendServer.Group {
    private final Store store;
    /** Every sign-in (Store.signs): {uid, date (ms), address, type, lon, lan, province, city, district, street, deviceid}. */
    private final List<JsonObject> signs;

    SignPaths(BackendServer server) {
        this.store = server.store();
        this.signs = store.signs;
    }

    @Override
    public Reply handle(Req r) {
        synchronized (store) {
            JsonObject me = store.userOf(r.p("token"));
            switch (r.path) {
                case "/appservice/attendence/signin": {
                    // SignInActivity (type 0, read with data key "signDate") and AutoSignManager (type 2, code 0)
                    if (me == null) return badToken();
                    long now = store.now();
                    signs.add(obj("uid", s(me, "id"), "date", now, "address", r.p("address"), "type", r.p("type"),
                            "lon", r.p("longitude"), "lan", r.p("latitude"), "province", r.p("province"),
                            "city", r.p("city"), "district", r.p("district"), "street", r.p("street"),
                            "deviceid", r.p("deviceid")));
                    return ok("msg", "签到成功", "signDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
                }
                case "/appservice/attendence/signlog": {
                    // data: [{day:"yyyy-MM-dd", amount, logs:[{date, address, type, lon, lan}]}] in day order,
                    // hasMember "Y" when the asker has members; only oneself and one's members can be read
                    if (me == null) return badToken();
                    String uid = r.p("uid").isEmpty() ? s(me, "id") : r.p("uid");
                    if (!uid.equals(s(me, "id")) && !members(me).contains(store.userById(uid)))
                        return fail(3, "无权查看该用户的签到记录");
                    long start = parse(r.p("start"), 0), end = parse(r.p("end"), Long.MAX_VALUE);
                    Map<String, JsonArray> days = new TreeMap<>();
                    for (JsonObject sign : signs) {
                        long t = sign.get("date").getAsLong();
                        if (!s(sign, "uid").equals(uid) || t < start || t > end) continue;
                        days.computeIfAbsent(new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)), k -> new JsonArray())
                                .add(obj("date", t, "address", s(sign, "address"), "type", s(sign, "type"),
                                        "lon", s(sign, "lon"), "lan", s(sign, "lan")));
                    }
                    JsonArray data = new JsonArray();
                    for (Map.Entry<String, JsonArray> d : days.entrySet())
                        data.add(obj("day", d.getKey(), "amount", d.getValue().size(), "logs", d.getValue()));
                    return ok("data", data, "hasMember", members(me).isEmpty() ? "N" : "Y");
                }
                case "/appservice/attendence/loadMembers": {
                    // SignInRecordLoader (Gson): data = [{index:"A", data:[{uid, username, psnname, psncode}]}],
                    // groups by the first letter of the login name; code 1 when there are none
                    if (me == null) return badToken();
                    Map<Character, JsonArray> groups = new TreeMap<>();
                    for (JsonObject u : members(me))
                        groups.computeIfAbsent(Character.toUpperCase(s(u, "login").charAt(0)), k -> new JsonArray())
                                .add(obj("uid", s(u, "id"), "username", s(u, "login"), "psnname", s(u, "name"),
                                        "psncode", s(u, "workcode")));
                    if (groups.isEmpty()) return fail(1, "暂无下属");
                    JsonArray data = new JsonArray();
                    for (Map.Entry<Character, JsonArray> g : groups.entrySet())
                        data.add(obj("index", String.valueOf(g.getKey()), "data", g.getValue()));
                    return ok("data", data);
                }
                case "/appservice/app/getCompanyWifiConf": {
                    // WifiConfigUpdater: {code 0, hash, data:[{ssid, ipMask}]}; no data when the app's hash is current
                    if (me == null) return badToken();
                    JsonArray wifi = Store.arr(store.data, "companyWifi");
                    String hash = Store.md5(wifi.toString().getBytes(StandardCharsets.UTF_8));
                    return hash.equals(r.p("hash")) ? ok("hash", hash) : ok("hash", hash, "data", wifi);
                }
                default:
                    return null;
            }
        }
    }

    /** The users below a manager through "boss", at any depth. */
    private List<JsonObject> members(JsonObject boss) {
        List<JsonObject> found = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        ids.add(s(boss, "id"));
        for (int i = 0; i < ids.size(); i++)
            for (JsonObject u : store.users)
                if (s(u, "boss").equals(ids.get(i)) && !ids.contains(s(u, "id"))) {
                    ids.add(s(u, "id"));
                    found.add(u);
                }
        return found;
    }

    private static long parse(String v, long def) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
