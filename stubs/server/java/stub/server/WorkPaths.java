/* Stand-in for the app's backend (test/start support, not app code): the workbench (tiles per user,
 * banner pictures), the tile badges (act tasklistcount, notice unreadedCount, tss ssoCount) and the
 * H5 pages the app's browser opens (phone home, approval list, re-sign-in, video courses), which
 * call the app's JavaScript bridges "App" and "abc". */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class WorkPaths implements BackendServer.Group {
    private final BackendServer server;
    private final Store store;
    private final Map<String, JsonObject> benches = new HashMap<>();   // user id -> {work, more}
    private final Map<String, Set<String>> noticesRead = new HashMap<>();
    final List<JsonObject> resigns = new ArrayList<>();
    private final List<String> banners = new ArrayList<>();
    private final List<String[]> documents = new ArrayList<>();        // {name, hash}
    private final List<String[]> courses = new ArrayList<>();          // {courseId, sectionId, name, hash}
    private final Map<String, byte[]> videos = new HashMap<>();        // sectionId -> video

    WorkPaths(BackendServer server) {
        this.server = server;
        this.store = server.store();
        int n = 0;
        for (JsonElement c : Store.arr(store.data, "banners")) {
            Png p = new Png(720, 300, Integer.parseInt(c.getAsString(), 16));
            p.text(String.valueOf(++n), 330, 110, 16, 0xFFFFFF);
            banners.add(store.putFile(p.encode()));
        }
        for (JsonElement e : Store.arr(store.data, "documents")) {
            JsonObject d = e.getAsJsonObject();
            documents.add(new String[]{s(d, "name"), store.putFile(s(d, "text").getBytes(java.nio.charset.StandardCharsets.UTF_8))});
        }
        for (JsonElement e : Store.arr(store.data, "courses")) {
            JsonObject c = e.getAsJsonObject();
            // a stand-in video: an MP4 "ftyp" box followed by the course's text (a few times: the app scrambles the first 56 bytes)
            byte[] text = (s(c, "text") + "\n").repeat(8).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] v = new byte[24 + text.length];
            System.arraycopy(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'}, 0, v, 0, 24);
            System.arraycopy(text, 0, v, 24, text.length);
            courses.add(new String[]{s(c, "courseId"), s(c, "sectionId"), s(c, "name"), store.putFile(v)});
            videos.put(s(c, "sectionId"), v);
        }
    }

    @Override
    public Reply handle(Req r) {
        synchronized (store) {
            JsonObject me = store.userOf(r.p("token"));
            switch (r.path) {
                case "/appservice/app/workbench": {
                    // WorkBenchPreloader/WorkBenchManager: {code, hash, data:{work:[...], more:[...]}}; 304 when unchanged
                    if (me == null) return badToken();
                    JsonObject bench = bench(me);
                    String hash = Store.md5(bench.toString().getBytes());
                    if (hash.equals(r.p("hash"))) return json(obj("code", 304, "msg", "未修改", "hash", hash));
                    return ok("msg", "查询成功", "hash", hash, "data", bench);
                }
                case "/appservice/app/updateworkbench": {
                    // SaveWorkRunnable posts {token, hash, data:{work, more}}
                    if (me == null) return badToken();
                    JsonObject data = r.json == null ? null : Store.obj(r.json, "data");
                    if (data == null || !data.has("work")) return fail(1, "工作台数据为空");
                    JsonObject bench = obj("work", Store.arr(data, "work"), "more", Store.arr(data, "more"));
                    benches.put(s(me, "id"), bench);
                    return ok("msg", "保存成功", "hash", Store.md5(bench.toString().getBytes()));
                }
                case "/appservice/app/scrollimage": {
                    // ScrollImageFetchTask: data = picture hashes
                    if (me == null) return badToken();
                    return ok("data", GSON.toJsonTree(banners));
                }
                case "/act/flow/tasklistcount":
                    // ChatApi.syncPostTaskListCount: data = approvals waiting for the user
                    if (me == null) return badToken();
                    return ok("data", approvals(me).size());
                case "/appservice/notice/unreadedCount": {
                    // ChatApi.syncPostNotifyCount: count
                    if (me == null) return badToken();
                    int unread = 0;
                    for (JsonElement n : Store.arr(store.data, "notices"))
                        if (!noticesRead.getOrDefault(s(me, "id"), new HashSet<>()).contains(s(n.getAsJsonObject(), "id"))) unread++;
                    return ok("count", unread);
                }
                case "/appservice/notice/incrReadCount":
                    if (me == null) return badToken();
                    noticesRead.computeIfAbsent(s(me, "id"), k -> new HashSet<>()).add(r.p("id"));
                    return ok();
                case "/TSS_BE/rest/TSSSsoServiceImpl/ssoCount":
                    // ChatApi.syncGetTssCount: count only
                    if (me == null) return json(obj("count", -1));
                    return json(obj("count", Store.obj(store.data, "tss").has(s(me, "id")) ? Store.obj(store.data, "tss").get(s(me, "id")).getAsInt() : 0));
                case "/act/user/qiliaobuqianka":
                    // WebBrowserActivity (re-sign-in): the page's URL in "msg"
                    if (me == null) return badToken();
                    return ok("msg", server.baseUrl() + "/act/html/resign.html?token=" + r.p("token"));
                case "/act/user/resign":
                    if (me == null) return badToken();
                    if (r.p("date").isEmpty()) return html(page("补签申请", "<p>请填写补签日期</p>"));
                    resigns.add(obj("user", s(me, "id"), "date", r.p("date"), "reason", r.p("reason")));
                    return html(page("补签申请", "<p id=done>补签申请已提交：" + esc(r.p("date")) + "</p>"));
                case "/act/html/resign.html":
                    if (me == null) return html(page("补签申请", "<p>登录已失效</p>"));
                    return html(page("补签申请", "<form method=post action='/act/user/resign?token=" + esc(r.p("token")) + "'>"
                            + "<p>日期 <input name=date type=date></p><p>原因 <input name=reason></p>"
                            + "<p><button id=submit type=submit>提交</button></p></form>"));
                case "/auth/phonehome":
                    return html(phoneHome(me, r.p("token")));
                case "/im/html/approval/":
                case "/im/html/approval":
                    return html(approvalList(me, r.p("token")));
                case "/appservice/h5/course.html":
                    return html(coursePage(me));
                default:
                    // a course video under its own file name (the app names the download after the URL's last segment)
                    String section = r.path.startsWith("/appservice/h5/video/") ? r.name().replace(".mp4", "") : "";
                    return videos.containsKey(section) ? new Reply(200, "video/mp4", videos.get(section)) : null;
            }
        }
    }

    /** The user's tiles: what they saved, else the data file's defaults (with {base} filled in). */
    private JsonObject bench(JsonObject me) {
        JsonObject saved = benches.get(s(me, "id"));
        if (saved != null) return saved;
        return com.google.gson.JsonParser.parseString(Store.obj(store.data, "workbench").toString()
                .replace("{base}", server.baseUrl())).getAsJsonObject();
    }

    private List<JsonObject> approvals(JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement a : Store.arr(store.data, "approvals"))
            if (s(a.getAsJsonObject(), "approver").equals(s(me, "id")) && s(a.getAsJsonObject(), "state").isEmpty()) list.add(a.getAsJsonObject());
        return list;
    }

    /** The app centre ("phone home"): links that exercise the "App" bridge and the URL schemes the browser handles. */
    private String phoneHome(JsonObject me, String token) {
        if (me == null) return page("应用中心", "<p>登录已失效</p>");
        StringBuilder b = new StringBuilder("<p>你好，" + esc(s(me, "name")) + "</p><ul>");
        b.append("<li><a id=approval href='/im/html/approval/#/?token=").append(esc(token)).append("'>移动审批</a></li>");
        b.append("<li><a id=meetings href='/appservice/meetingroom/getmeetingroom.html?token=").append(esc(token)).append("'>我的会议</a></li>");
        b.append("<li><a id=channel href='#' onclick=\"App.jumpChannelInfo('1');return false\">打开服务号</a></li>");
        for (String[] d : documents)
            b.append("<li><a class=doc href='#' onclick=\"App.downloadFile('").append(server.baseUrl()).append("/storage/file/get?hash=")
                    .append(d[1]).append("','").append(esc(java.net.URLEncoder.encode(d[0], java.nio.charset.StandardCharsets.UTF_8)))
                    .append("');return false\">下载 ").append(esc(d[0])).append("</a></li>");
        if (!banners.isEmpty())   // a picture too, for the file browser's picture tab
            b.append("<li><a class=doc href='#' onclick=\"App.downloadFile('").append(server.baseUrl()).append("/storage/file/get?hash=")
                    .append(banners.get(0)).append("','").append(java.net.URLEncoder.encode("活动海报.png", java.nio.charset.StandardCharsets.UTF_8))
                    .append("');return false\">下载 活动海报.png</a></li>");
        b.append("<li><a id=files href='#' onclick='App.explorerFile();return false'>浏览文件</a></li>");
        b.append("<li><a id=share href='qichat:link=").append(server.baseUrl()).append("/auth/phonehome&title=")
                .append(java.net.URLEncoder.encode("应用中心", java.nio.charset.StandardCharsets.UTF_8)).append("&imgurl='>分享到聊天</a></li>");
        b.append("<li><a id=tel href='tel:").append(esc(s(me, "mobile"))).append("'>拨打电话</a></li>");
        b.append("<li><a id=mail href='mailto:").append(esc(s(me, "email"))).append("'>写邮件</a></li>");
        b.append("<li><a id=close href='#' onclick='App.close();return false'>关闭</a></li></ul>");
        return page("应用中心", b + "<script>App.setTitleName('应用中心')</script>");
    }

    private String approvalList(JsonObject me, String token) {
        // the app opens /im/html/approval/#/?token=...: the token is in the fragment, so the page asks again with it
        if (me == null) return page("移动审批", "<p id=msg>登录已失效</p><script>var m=location.hash.match(/token=([^&]+)/);"
                + "if(m)location.replace(location.pathname+'?token='+m[1]+location.hash.replace(/\\?.*$/,''))</script>");
        StringBuilder b = new StringBuilder("<h3>待我审批 (" + approvals(me).size() + ")</h3><ul id=list>");
        for (JsonObject a : approvals(me))
            b.append("<li>").append(esc(s(a, "title"))).append(" — ").append(esc(s(store.userById(s(a, "applicant")), "name"))).append("</li>");
        if (approvals(me).isEmpty()) b.append("<li>暂无待审批</li>");
        return page("移动审批", b + "</ul><script>App.setTitleName('移动审批')</script>");
    }

    /** Course videos: download, pause, play and delete through the "abc" bridge's URL actions and methods. */
    private String coursePage(JsonObject me) {
        String uid = me == null ? "" : s(me, "id");
        StringBuilder b = new StringBuilder("<ul>");
        for (String[] c : courses) {
            String url = server.baseUrl() + "/appservice/h5/video/" + c[1] + ".mp4";
            String fields = url + "#" + c[0] + "#" + java.net.URLEncoder.encode(c[2], java.nio.charset.StandardCharsets.UTF_8)
                    + "#" + "#" + c[1] + "#" + uid;
            b.append("<li>").append(esc(c[2]))
                    .append(" <a class=down href='action://videoDownload/").append(esc(fields)).append("'>下载</a>")
                    .append(" <a class=pause href='action://videoPause/").append(esc(fields)).append("'>暂停</a>")
                    .append(" <a class=play href='action://videoPlay/").append(esc(fields)).append("'>播放</a>")
                    .append(" <a class=del href='#' onclick=\"abc.delete('").append(esc(url + "#" + c[1] + "#" + c[0] + "#" + uid))
                    .append("');return false\">删除</a> <span id='p").append(esc(c[1])).append("'></span></li>");
        }
        b.append("<li><a id=scan href='action://scan'>扫一扫</a></li></ul><p id=msg></p>");
        b.append("<script>function show(l){(l||[]).forEach(function(i){var e=document.getElementById('p'+i.sectionId);"
                + "if(e)e.textContent=(i.progress||'')+'% '+(i.status||'')})}"
                + "function myvideoDonloadProgress(l){show(l)}function videoDonloadProgress(l){show(l)}"
                + "function downFail(a,b){document.getElementById('msg').textContent='下载失败 '+decodeURIComponent(b)}"
                + "function scanCallback(r){document.getElementById('msg').textContent='扫码 '+r}var scanCallback1=scanCallback;"
                + "function videoPlayEnd(s,t){document.getElementById('msg').textContent='播放结束 '+s+' '+t}"
                + "if(window.abc)abc.openAllProgress('" + uid + "')</script>");
        return page("视频课程", b.toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width'><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
