/* Stand-in for the app's backend (test/start support, not app code): creating a chat group
 * (/appservice/muc/addMembers, ChatApi2.createRoom from the contact picker) into Store.groups. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class RoomPaths implements BackendServer.Group {
    private final Store store;

    RoomPaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public Reply handle(Req r) {
        if (!r.path.equals("/appservice/muc/addMembers")) return null;
        synchronized (store) {
            // CreateRoomTask: {token, name, description, type, isfirst, members:[{memberid, nickname, role}]}
            // CreateRoomCallback reads {code 0, groupid (number), groupName}; role "10" is the owner
            JsonObject me = store.userOf(r.p("token"));
            if (me == null) return badToken();
            JsonArray members = new JsonArray();
            String owner = s(me, "id");
            JsonArray given = r.json != null && r.json.has("members") && r.json.get("members").isJsonArray()
                    ? r.json.getAsJsonArray("members") : new JsonArray();
            for (JsonElement e : given) {
                String id = s(e.getAsJsonObject(), "memberid");
                if (store.userById(id) == null) return fail(1, "成员不存在: " + id);
                if ("10".equals(s(e.getAsJsonObject(), "role"))) owner = id;
                if (!members.contains(e.getAsJsonObject().get("memberid"))) members.add(id);
            }
            if (members.size() < 2) return fail(1, "群成员不足");
            int id = 2001 + store.groups.size();
            store.groups.put(String.valueOf(id), obj("groupid", String.valueOf(id), "name", r.p("name"), "owner", owner,
                    "members", members, "icon", "", "type", r.p("type"), "state", "0"));
            return ok("msg", "创建成功", "groupid", id, "groupName", r.p("name"));
        }
    }
}
