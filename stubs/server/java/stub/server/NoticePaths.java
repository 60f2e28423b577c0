/* Stand-in for the app's backend (test/start support, not app code): notices ("notices" of
 * users.json) — /appservice/notice/list (paged), info, incrReadCount and unreadedCount. Each
 * notice keeps its read count in "rc" and its readers in "readers" (Store.data() for tests). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class NoticePaths implements BackendServer.Group {
    private final Store store;

    NoticePaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public Reply handle(Req r) {
        synchronized (store) {
            JsonObject me = store.userOf(r.p("token"));
            if (me == null) return badToken();
            JsonPrimitive uid = new JsonPrimitive(s(me, "id"));
            JsonArray notices = Store.arr(store.data, "notices");
            switch (r.path) {
                case "/appservice/notice/list": {
                    // NoticesCallback {pageno, pagesize} -> NoticeListActivity.parseNotices: data = NoticeListBean[]
                    int size = Math.max(1, r.pi("pagesize", 10)), from = (Math.max(1, r.pi("pageno", 1)) - 1) * size;
                    JsonArray a = new JsonArray();
                    for (int i = from; i < notices.size() && i < from + size; i++) {
                        JsonObject n = notices.get(i).getAsJsonObject();
                        a.add(obj("notice_id", s(n, "id"), "notice_title", s(n, "title"),
                                "isread", Store.arr(n, "readers").contains(uid) ? "1" : "0", "rc", String.valueOf(rc(n)),
                                "create_oper", s(n, "oper"), "create_date", s(n, "date"), "firstimg", ""));
                    }
                    return ok("data", a);
                }
                case "/appservice/notice/info": {
                    // NoticeDetailCallback {noticeid} -> NoticeDetailActivity.showDetail: data.content (HTML)
                    JsonObject n = notice(notices, r.p("noticeid"));
                    if (n == null) return fail(1, "通知不存在");
                    return ok("data", obj("notice_id", s(n, "id"), "title", s(n, "title"),
                            "content", "<h3>" + s(n, "title") + "</h3><p>" + s(n, "content") + "</p>"));
                }
                case "/appservice/notice/incrReadCount": {
                    // IncrReadCountRequest {id}
                    JsonObject n = notice(notices, r.p("id"));
                    if (n == null) return fail(1, "通知不存在");
                    n.addProperty("rc", rc(n) + 1);
                    if (!n.has("readers")) n.add("readers", new JsonArray());
                    if (!n.getAsJsonArray("readers").contains(uid)) n.getAsJsonArray("readers").add(uid);
                    return ok();
                }
                case "/appservice/notice/unreadedCount": {
                    // ChatApi.syncPostNotifyCount: count
                    int unread = 0;
                    for (JsonElement e : notices) if (!Store.arr(e.getAsJsonObject(), "readers").contains(uid)) unread++;
                    return ok("count", unread);
                }
                default:
                    return null;
            }
        }
    }

    private static int rc(JsonObject n) {
        return n.has("rc") ? n.get("rc").getAsInt() : 0;
    }

    private static JsonObject notice(JsonArray notices, String id) {
        for (JsonElement e : notices) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }
}
