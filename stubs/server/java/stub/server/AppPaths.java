/* Stand-in for the app's backend (test/start support, not app code): /appservice/app/*,
 * /appservice/domain/getAll, /appservice/helper/followlist and /appservice/muc/queryGroupsOfMember
 * (start page, mail config, clock, update, host list, recent contacts, followed channels, the
 * user's chat groups: what the start and the login read). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class AppPaths implements BackendServer.Group {
    private final BackendServer server;
    private final Store store;
    private final String pageHash;

    AppPaths(BackendServer server) {
        this.server = server;
        this.store = server.store();
        JsonObject page = Store.obj(store.data, "loadingPage");
        int color = page.has("color") ? Integer.parseInt(s(page, "color"), 16) : 0x2F80ED;
        this.pageHash = store.putFile(Png.startPage(color));
    }

    @Override
    public Reply handle(Req r) {
        switch (r.path) {
            case "/appservice/app/getLoadingPage": {
                // AdConfigCallback: code, expire (seconds), hash (of this answer), page (image hash)
                JsonObject page = Store.obj(store.data, "loadingPage");
                int expire = page.has("expire") ? page.get("expire").getAsInt() : 3;
                return ok("expire", expire, "hash", Store.md5((pageHash + expire).getBytes()), "page", pageHash);
            }
            case "/appservice/domain/getAll":
                // UrlConfigLoader.preLoadingUrls: code 0 and "data" saved as the "urls" file
                return ok("data", server.urls());
            case "/appservice/app/currenttime": {
                // ServerDateCallback parses "data" with yyyy-MM-dd
                if (store.userOf(r.p("token")) == null) return badToken();
                return ok("data", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(store.now())));
            }
            case "/appservice/app/configinfo": {
                // ConfigFetchCallback -> Configinfo.fromJson: {"version","email":{postfix:{"imap","smtp"}}}
                if (store.userOf(r.p("token")) == null) return badToken();
                JsonObject mail = Store.obj(store.data, "mail");
                JsonObject cfg = obj("version", mail.has("version") ? mail.get("version").getAsInt() : 1,
                        "email", obj(s(mail, "postfix"), obj("imap", Store.obj(mail, "imap"), "smtp", Store.obj(mail, "smtp"))));
                return ok("data", cfg);
            }
            case "/appservice/app/update": {
                // UpdateCheckCallback: data with is_force_update and download_url when newer, else empty data
                if (store.userOf(r.p("token")) == null) return badToken();
                JsonObject up = Store.obj(store.data, "update");
                int latest = up.has("version") ? up.get("version").getAsInt() : 0;
                if (r.pi("version", 0) >= latest) return ok("msg", "已是最新版本", "data", new JsonObject());
                byte[] apk = ("stand-in package, version " + latest).getBytes();
                String hash = store.putFile(apk);
                return ok("data", obj("version", latest, "is_force_update", s(up, "is_force_update"),
                        "download_url", server.baseUrl() + "/storage/file/get?hash=" + hash,
                        "md5", hash, "desc", s(up, "desc")));
            }
            case "/appservice/app/recentcontact": {
                // RecentContactCallback: data = user ids
                JsonObject me = store.userOf(r.p("token"));
                if (me == null) return badToken();
                JsonArray ids = new JsonArray();
                for (JsonObject u : store.users) if (u != me && ids.size() < 5) ids.add(s(u, "id"));
                return ok("data", ids);
            }
            case "/appservice/muc/queryGroupsOfMember": {
                // GroupListCallback (after login): data = the user's groups
                JsonObject me = store.userOf(r.p("token"));
                if (me == null) return badToken();
                JsonArray a = new JsonArray();
                synchronized (store) {
                    for (JsonObject g : store.groups.values()) {
                        JsonArray members = Store.arr(g, "members");
                        if (!members.contains(me.get("id"))) continue;
                        a.add(obj("groupid", s(g, "groupid"), "name", s(g, "name"), "count", String.valueOf(members.size()),
                                "nickname", s(me, "name"), "role", s(g, "owner").equals(s(me, "id")) ? "10" : "30",
                                "icon", s(g, "icon"), "type", g.has("type") ? s(g, "type") : "0", "state", g.has("state") ? s(g, "state") : "0"));
                    }
                }
                return ok("data", a);
            }
            case "/appservice/helper/followlist":
                // FocusChannelCallback: data = followed channels (none here)
                if (store.userOf(r.p("token")) == null) return badToken();
                return ok("data", new JsonArray());
            default:
                return null;
        }
    }
}
