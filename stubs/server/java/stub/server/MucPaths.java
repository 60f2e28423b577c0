/* Stand-in for the app's backend (test/start support, not app code): chat group changes under
 * /appservice/muc/ (add/remove members, member list, names, roles, mute, push, dismiss) on
 * Store.groups, each announced to the members as an IM system notice (topic type 2, "sys_group";
 * content types 11 added, 12 removed, 13 rename, 14 nickname, 15 role, 17 dismissed, 18 mute)
 * through the hook `announce` (user id, payload), which the host wires to the MQTT stand-in. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

public final class MucPaths implements BackendServer.Group {
    public static final String[] PREFIXES = {"/appservice/muc/addMembers", "/appservice/muc/removeMembers",
            "/appservice/muc/queryMembers", "/appservice/muc/queryGroupname", "/appservice/muc/modifyGroupname",
            "/appservice/muc/modifyNickname", "/appservice/muc/modifyRole", "/appservice/muc/modifyIspush",
            "/appservice/muc/updateGroupShutUpState", "/appservice/muc/removeGroup"};
    /** Delivers a notice payload to one user (null: notices are dropped). */
    public static volatile BiConsumer<String, byte[]> announce;

    private final Store store;
    private final RoomPaths create;

    MucPaths(BackendServer server) {
        this.store = server.store();
        this.create = new RoomPaths(server);
    }

    @Override
    public Reply handle(Req r) {
        JsonObject me = store.userOf(r.p("token"));
        if (me == null) return badToken();
        String uid = s(me, "id");
        synchronized (store) {
            if (r.name().equals("addMembers") && !"N".equals(r.p("isfirst"))) {
                Reply made = create.handle(r);
                JsonObject g = made == null ? null : store.groups.get(JsonParser.parseString(new String(made.body, StandardCharsets.UTF_8))
                        .getAsJsonObject().get("groupid") + "");
                if (g != null) notice(g, me, 11, "", entries(g, Store.arr(g, "members")));
                return made;
            }
            JsonObject g = store.groups.get(r.p("groupid"));
            if (g == null || !Store.arr(g, "members").contains(me.get("id"))) return fail(1, "您已不在此群");
            JsonArray members = Store.arr(g, "members");
            switch (r.name()) {
                case "addMembers": { // CreateRoomRequest: {groupid, isfirst "N", members:[{memberid, nickname, role}]}
                    JsonArray added = new JsonArray();
                    for (JsonElement e : list(r, "members")) {
                        String id = s(e.getAsJsonObject(), "memberid");
                        if (store.userById(id) == null) return fail(1, "成员不存在: " + id);
                        if (!members.contains(e.getAsJsonObject().get("memberid"))) added.add(id);
                    }
                    members.addAll(added);
                    notice(g, me, 11, "", entries(g, added));
                    return ok("msg", "添加成功");
                }
                case "removeMembers": { // DeleteGroupMembersRequest: {groupid, memberids:[ids]}; one's own id: leaving
                    JsonArray gone = new JsonArray();
                    for (JsonElement e : list(r, "memberids")) if (members.contains(e)) gone.add(e.getAsString());
                    boolean self = gone.size() == 1 && gone.get(0).getAsString().equals(uid);
                    if (!self && !role(g, uid).equals("10") && !role(g, uid).equals("20")) return fail(1, "你没有权限移除群成员");
                    JsonArray told = entries(g, gone);
                    List<String> before = store.groupMembers(s(g, "groupid"));
                    for (JsonElement e : gone) members.remove(e);
                    if (members.size() == 0) store.groups.remove(s(g, "groupid"));
                    notice(before, g, me, 12, "", told);
                    return ok("msg", "删除成功");
                }
                case "queryMembers": // GroupMembersFetchTask: data [{memberid, role, ispush, nickname, hash}], type
                    return ok("type", g.has("type") ? s(g, "type") : "0", "data", entries(g, members));
                case "queryGroupname":
                    // RoomInfoLoadCallback: data = the name, type, state = muted "1"
                    return ok("data", s(g, "name"), "type", g.has("type") ? s(g, "type") : "0", "state", g.has("state") ? s(g, "state") : "0");
                case "modifyGroupname":
                    if (r.p("name").trim().isEmpty()) return fail(1, "名称不能为空");
                    g.addProperty("name", r.p("name"));
                    notice(g, me, 13, r.p("name"), null);
                    return ok();
                case "modifyNickname":
                    map(g, "nicknames").addProperty(uid, r.p("nickname"));
                    notice(g, me, 14, r.p("nickname"), null);
                    return ok();
                case "modifyRole": { // ModifyRoleTask: {memberroles:[{memberid, role}]}; only the owner
                    if (!role(g, uid).equals("10")) return fail(1, "你没有权限");
                    JsonArray changed = new JsonArray();
                    for (JsonElement e : list(r, "memberroles")) {
                        String id = s(e.getAsJsonObject(), "memberid"), role = s(e.getAsJsonObject(), "role");
                        if (!members.contains(e.getAsJsonObject().get("memberid"))) continue;
                        if (role.equals("10")) g.addProperty("owner", id);
                        map(g, "roles").addProperty(id, role);
                        changed.add(id);
                    }
                    notice(g, me, 15, "", entries(g, changed));
                    return ok();
                }
                case "modifyIspush":
                    map(g, "ispush").addProperty(uid, "N".equals(r.p("ispush")) ? "N" : "Y");
                    return ok();
                case "updateGroupShutUpState":
                    if (role(g, uid).equals("30")) return fail(1, "你没有权限");
                    g.addProperty("state", "1".equals(r.p("state")) ? "1" : "0");
                    notice(g, me, 18, s(g, "state"), null);
                    return ok();
                case "removeGroup":
                    if (!role(g, uid).equals("10")) return fail(1, "只有群主可以解散群");
                    notice(g, me, 17, "", null);
                    store.groups.remove(s(g, "groupid"));
                    return ok();
                default:
                    return null;
            }
        }
    }

    static JsonArray list(Req r, String key) {
        return r.json != null && r.json.has(key) && r.json.get(key).isJsonArray() ? r.json.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject map(JsonObject g, String key) {
        if (!g.has(key) || !g.get(key).isJsonObject()) g.add(key, new JsonObject());
        return g.getAsJsonObject(key);
    }

    /** "10" owner, "20" admin, "30" member. */
    static String role(JsonObject g, String id) {
        if (s(g, "owner").equals(id)) return "10";
        String r = s(map(g, "roles"), id);
        return r.isEmpty() || r.equals("10") ? "30" : r;
    }

    /** The members as the app reads them: memberid/ri, nickname/rn, role, ispush, hash. */
    JsonArray entries(JsonObject g, JsonArray ids) {
        JsonArray a = new JsonArray();
        for (JsonElement e : ids) {
            String id = e.getAsString();
            String nick = s(map(g, "nicknames"), id);
            if (nick.isEmpty()) nick = s(store.userById(id), "name");
            String push = s(map(g, "ispush"), id);
            a.add(obj("memberid", id, "ri", id, "nickname", nick, "rn", nick, "role", role(g, id),
                    "ispush", push.isEmpty() ? "Y" : push, "hash", s(store.userById(id), "icon")));
        }
        return a;
    }

    void notice(JsonObject g, JsonObject from, int type, String msg, JsonArray ary) {
        notice(store.groupMembers(s(g, "groupid")), g, from, type, msg, ary);
    }

    /** A type-2 system notice to each of the users: {mi, ct, si, sn, gi, mn, gt, su, ary|msg}. */
    static void notice(List<String> to, JsonObject g, JsonObject from, int type, String msg, JsonArray ary) {
        JsonObject n = obj("mi", UUID.randomUUID().toString(), "ct", type, "si", s(from, "id"), "sn", s(from, "name"),
                "gi", s(g, "groupid"), "mn", s(g, "name"), "gt", g.has("type") && !s(g, "type").isEmpty() ? s(g, "type") : "0",
                "su", g.has("state") ? s(g, "state") : "0", "msg", msg);
        if (ary != null) n.addProperty("ary", ary.toString());
        BiConsumer<String, byte[]> out = announce;
        if (out == null) return;
        byte[] payload = n.toString().getBytes(StandardCharsets.UTF_8);
        for (String id : to) out.accept(id, payload);
    }
}
