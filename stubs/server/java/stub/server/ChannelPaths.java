/* Stand-in for the app's backend (test/start support, not app code): channels ("helpers") and their
 * articles, seeded from "channels" and "articles" of users.json — /appservice/helper/followlist,
 * hotlist, get, follow, unfollow; /appservice/search/helper, article, helperarticle;
 * /appservice/article/get; /appservice/feedback/add; and the H5 card page (/im/html/card/, whose
 * "#/..." route the page reads itself) for a channel's history and an article. Followers are kept
 * in each channel's "followers" array, feedback in data "feedbacks" (Store.data() for tests); a follow
 * or unfollow is announced through Store.im when that is wired to the IM stand-in. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class ChannelPaths implements BackendServer.Group {
    /** The path prefixes this group answers (BackendServer registers it under each). */
    static final String[] PREFIXES = {"/appservice/helper/", "/appservice/search/", "/appservice/article/",
            "/appservice/feedback/", "/im/html/card"};
    private final Store store;

    ChannelPaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public Reply handle(Req r) {
        synchronized (store) {
            if (r.path.startsWith("/im/html/card"))
                // ServerUrls.GET_CHANNEL_HISTORY / GET_ARTICLE_DETAIL: "#/?token&hid" or "#/detail?token&id"
                return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>公众号</title></head><body>"
                        + "<div id=\"v\">公众号</div><script>var h=location.hash;document.getElementById('v').textContent="
                        + "h.indexOf('#/detail')==0?'文章详情':'历史消息';</script></body></html>");
            JsonObject me = store.userOf(r.p("token"));
            if (me == null) return badToken();
            String uid = s(me, "id");
            switch (r.path) {
                case "/appservice/helper/followlist": {
                    // FocusChannelListRequest -> ChannelBean.getFocusChannelListFromJSON(data)
                    JsonArray a = new JsonArray();
                    for (JsonObject c : channels()) if (follows(c, uid)) a.add(helper(c, uid));
                    return ok("data", a);
                }
                case "/appservice/helper/hotlist": {
                    // HotChannelRequest {pgno, pgsize} -> ChannelHotListCallback: pgno, pgsize, count, data
                    List<JsonObject> all = channels();
                    all.sort((x, y) -> Store.arr(y, "followers").size() - Store.arr(x, "followers").size());
                    JsonArray a = new JsonArray();
                    for (JsonObject c : page(all, r.pi("pgno", 1), r.pi("pgsize", 10))) a.add(helper(c, uid));
                    return ok("pgno", r.pi("pgno", 1), "pgsize", r.pi("pgsize", 10), "count", all.size(), "data", a);
                }
                case "/appservice/helper/get": {
                    // ChannelByIdRequest {id} -> ChannelInfoLoadCallback: helper
                    JsonObject c = channel(r.p("id"));
                    return c == null ? fail(1, "公众号不存在") : ok("helper", helper(c, uid));
                }
                case "/appservice/helper/follow":
                case "/appservice/helper/unfollow": {
                    // FocusChannelTask / UnfocusChannelTask {id}
                    JsonObject c = channel(r.p("id"));
                    if (c == null) return fail(1, "公众号不存在");
                    if (!c.has("followers")) c.add("followers", new JsonArray());
                    JsonArray f = c.getAsJsonArray("followers");
                    f.remove(new JsonPrimitive(uid));
                    if (r.path.endsWith("/follow")) f.add(uid);
                    // announced to the user's devices as the app reads it: type 4 from the channel, 203 followed, 202 unfollowed
                    Store.Im im = store.im;
                    if (im != null) im.publishTo(uid, MqttBroker.topic(4, s(c, "id") + "/sys_ast"), obj("mi", "h" + store.now(),
                            "ct", r.path.endsWith("/follow") ? 203 : 202, "astid", s(c, "id"), "un", s(c, "name"), "msg", "")
                            .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    return ok();
                }
                case "/appservice/search/helper":
                    // SearchHelperCallback {key, sort, pgno, pgsize} -> ChannelSearchTask: helper.data
                    return ok("helper", found(channels(), r, uid, true));
                case "/appservice/search/article":
                    // SearchArticleCallback -> ParseArticleTask: article.data
                    return ok("article", found(articles(), r, uid, false));
                case "/appservice/search/helperarticle":
                    // SearchArticleListCallback {key, pgno, pgsize} -> ParseSearchTask: helper and article
                    return ok("helper", found(channels(), r, uid, true), "article", found(articles(), r, uid, false));
                case "/appservice/article/get": {
                    // ArticleContentCallback {id}
                    for (JsonObject a : articles())
                        if (s(a, "id").equals(r.p("id"))) return ok("data", article(a));
                    return fail(1, "文章不存在");
                }
                case "/appservice/feedback/add": {
                    // FeedbackRequest {content, feed_level} -> FeedbackCallback: code "0", msg "新建成功"
                    if (r.p("content").trim().isEmpty()) return fail(4000, "反馈内容不能为空");
                    if (!store.data.has("feedbacks")) store.data.add("feedbacks", new JsonArray());
                    store.data.getAsJsonArray("feedbacks").add(obj("uid", uid, "content", r.p("content"),
                            "feed_level", r.p("feed_level"), "created", store.now()));
                    return json(obj("code", "0", "msg", "新建成功"));
                }
                default:
                    return null;
            }
        }
    }

    private List<JsonObject> channels() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : Store.arr(store.data, "channels")) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> articles() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : Store.arr(store.data, "articles")) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject channel(String id) {
        for (JsonObject c : channels()) if (s(c, "id").equals(id)) return c;
        return null;
    }

    private static boolean follows(JsonObject c, String uid) {
        return Store.arr(c, "followers").contains(new JsonPrimitive(uid));
    }

    private static <T> List<T> page(List<T> all, int pgno, int pgsize) {
        int from = Math.max(0, (pgno - 1) * pgsize);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pgsize));
    }

    /** A channel as the app's ChannelBean parsers and SearchResponseHelperDataBean read it. */
    private JsonObject helper(JsonObject c, String uid) {
        return obj("id", c.get("id").getAsInt(), "name", s(c, "name"), "des", s(c, "des"), "icon", "",
                "ownerid", 0, "owner", 1, "followed", Store.arr(c, "followers").size(), "org", 0,
                "type", c.get("type").getAsInt(), "qrcode", "helper:" + s(c, "id"), "created", 0,
                "firstword", s(c, "firstword"), "isfollow", follows(c, uid), "ispush", false);
    }

    /** An article as SearchResponseArticleDataBean reads it. */
    private JsonObject article(JsonObject a) {
        JsonObject c = channel(s(a, "hid"));
        return obj("id", a.get("id").getAsInt(), "title", s(a, "title"), "des", s(a, "des"), "ups", 0, "comment", 0,
                "checked", -1, "created", 0, "url", "", "helper", c == null ? "" : s(c, "name"), "shared", false,
                "hid", a.get("hid").getAsInt());
    }

    /** One page of the channels (or articles) whose name/title or description holds the key. */
    private JsonObject found(List<JsonObject> all, Req r, String uid, boolean channels) {
        String key = r.p("key").trim().toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : all)
            if (!key.isEmpty() && (s(o, channels ? "name" : "title") + " " + s(o, "des")).toLowerCase().contains(key)) hits.add(o);
        JsonArray a = new JsonArray();
        for (JsonObject o : page(hits, r.pi("pgno", 1), r.pi("pgsize", 10))) a.add(channels ? helper(o, uid) : article(o));
        return obj("count", hits.size(), "pgno", r.pi("pgno", 1), "pgsize", r.pi("pgsize", 10), "data", a);
    }
}
