/* Stand-in for the app's backend (test/start support, not app code): one small HTTP server on
 * 127.0.0.1 answering the app's paths with the JSON its callers read, state in memory (Store),
 * seeded from stubs/server/data/users.json.
 *
 * Every host of the app (basehost, ssohost, storagehost, acthost, templatehost, workflowhost, h5host,
 * tsshost) points at this one server: their paths don't overlap (/appservice/..., /storage/...,
 * /act/..., /auth/..., /TSS_BE/..., /im/html/..., /UPMS_SERVER_IMAPP/..., /workflow/...,
 * /platformServ/..., /store/icon/...). Unknown paths answer 404.
 * To point the app at it, before App.onCreate runs UrlConfigLoader.initHosts (or call initHosts
 * again afterwards), write urlsJson() into the app's files folder as the file "urls"
 * (FileCacheUtils.saveDataToInternal(context, server.urlsJson(), "urls"), i.e.
 * context.getFilesDir()/urls): {"basehost":B,"ssohost":B,"storagehost":B,"acthost":B,
 * "templatehost":B,"workflowhost":B,"h5host":B,"tsshost":B[,"imhost":"127.0.0.1","import":P],"hash":..}
 * with B = baseUrl() and P the MQTT stand-in's port (setMqtt). The server's /appservice/domain/getAll
 * answers the same object, so the app's preload keeps it. Equivalently set the static fields
 * ServerUrls.baseUrl_host/_sso/_storage/_act/_template/_workflow/_tss and base_h5 to baseUrl(), and
 * ApiClient.WORKFLOW_POST_URL = B + "/workflow/flow/service",
 * ApiClient.WORKFLOW_TEMPLATE_URL = B + "/platformServ/template/listTemplate",
 * ApiClient.ACT_FILE_URL = B + "/store/icon/".
 *
 * Alone: java -cp <classes>:<gson.jar> stub.server.BackendServer [port [data file [mqtt port]]]
 * (port 0 = any free port; it prints its base URL and the "urls" content).
 * Test hooks on store(): captchaOf(login), smsCodeOf(userId), setTime(millis) (the stand-in's clock),
 * userIdOf(token) and groupMembers(groupId) (for the MQTT stand-in), dropTokens(userId), groups.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One group of paths; answers null for a path it doesn't know. */
    interface Group {
        Reply handle(Req r) throws Exception;
    }

    private final int requestedPort;
    private final Store store;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private String mqttHost;
    private int mqttPort;
    boolean verbose;

    public BackendServer(int port) throws IOException {
        this(port, null);
    }

    /** dataFile null: stubs/server/data/users.json relative to the working directory. */
    public BackendServer(int port, String dataFile) throws IOException {
        this.requestedPort = port;
        this.store = new Store(dataFile);
        AppPaths app = new AppPaths(this);
        UserPaths user = new UserPaths(this);
        StoragePaths storage = new StoragePaths(this);
        ContactPaths contacts = new ContactPaths(this);
        WorkPaths work = new WorkPaths(this);
        MeetingPaths meetings = new MeetingPaths(this);
        groups.put("/appservice/app/", app);
        groups.put("/appservice/domain/", app);
        groups.put("/appservice/helper/", app);
        groups.put("/appservice/muc/", app);
        groups.put("/appservice/user/", user);
        groups.put("/appservice/image/", storage);
        groups.put("/storage/file/", storage);
        groups.put("/appservice/platform/", contacts);
        groups.put("/appservice/whiteList/", contacts);
        groups.put("/UPMS_SERVER_IMAPP/", contacts);
        groups.put("/appservice/app/workbench", work);
        groups.put("/appservice/app/updateworkbench", work);
        groups.put("/appservice/app/scrollimage", work);
        groups.put("/appservice/notice/", work);
        groups.put("/appservice/h5/", work);
        groups.put("/act/", work);
        groups.put("/TSS_BE/", work);
        groups.put("/auth/", work);
        groups.put("/im/html/", work);
        groups.put("/appservice/meetingroom/", meetings);
        groups.put("/appservice/muc/addMembers", new RoomPaths(this));
        groups.put("/appservice/attendence/", new SignPaths(this)); groups.put("/appservice/app/getCompanyWifiConf", groups.get("/appservice/attendence/"));
        FlowPaths flow = new FlowPaths(this); groups.put("/workflow/flow/service", flow); groups.put("/platformServ/template/", flow); groups.put("/store/icon/", flow);
        groups.remove("/appservice/helper/"); for (String p : ChannelPaths.PREFIXES) groups.put(p, new ChannelPaths(this)); groups.put("/appservice/notice/", new NoticePaths(this));
        groups.put("/appservice/chatrecord/", new ChatRecordPaths(this));
        groups.put("/auth/qrcode", new QrPaths(this));
        for (String p : MucPaths.PREFIXES) groups.put(p, new MucPaths(this));
    }

    public synchronized BackendServer start() throws IOException {
        if (http != null) return this;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the base of every host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store store() {
        return store;
    }

    /** The MQTT stand-in the app should reach (imhost/import of the "urls" file). */
    public void setMqtt(String host, int port) {
        this.mqttHost = host;
        this.mqttPort = port;
    }

    /** The app's host settings, the content of its "urls" file. */
    public String urlsJson() {
        return urls().toString();
    }

    JsonObject urls() {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"basehost", "ssohost", "storagehost", "acthost", "templatehost", "workflowhost", "h5host", "tsshost"})
            o.addProperty(k, baseUrl());
        if (mqttHost != null) {
            o.addProperty("imhost", mqttHost);
            o.addProperty("import", String.valueOf(mqttPort));
        }
        o.addProperty("hash", Store.md5(o.toString().getBytes(StandardCharsets.UTF_8)));
        return o;
    }

    // ---- requests and replies ----

    /** One request: its query, JSON body fields and form fields all read through p(). */
    static final class Req {
        final String method, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;
        JsonObject json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet())
                        params.put(e.getKey(), e.getValue().isJsonNull() ? "" :
                                e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                } catch (RuntimeException ignored) {
                    json = null;
                }
            } else if (!text.isEmpty() && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("form")) {
                parseForm(text);
            }
        }

        private void parseForm(String s) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int pi(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The last path segment. */
        String name() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final Gson GSON = new Gson();

    /** A JSON object of key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2)
            o.add(String.valueOf(kv[i]), kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** {"code":0,"msg":"ok",...}: the success shape of the app's callers. */
    static Reply ok(Object... kv) {
        JsonObject o = obj("code", 0, "msg", "ok");
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return json(o);
    }

    /** {"code":code,"msg":msg}: the failure shape. */
    static Reply fail(int code, String msg) {
        return json(obj("code", code, "msg", msg));
    }

    /** The answer to a request whose token is unknown or expired. */
    static Reply badToken() {
        return fail(2, "登录已失效，请重新登录");
    }

    static Reply json(JsonElement e) {
        return new Reply(200, "application/json;charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String page) {
        return new Reply(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            reply = null;
            for (Map.Entry<String, Group> g : groups.entrySet())
                if (r.path.startsWith(g.getKey()) && (reply = g.getValue().handle(r)) != null) break;
            if (reply == null) reply = new Reply(404, "application/json;charset=utf-8",
                    obj("code", 404, "msg", "no such path: " + r.path).toString().getBytes(StandardCharsets.UTF_8));
            if (verbose) System.out.println(r.method + " " + ex.getRequestURI() + " "
                    + r.params.keySet() + " -> " + reply.status);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json;charset=utf-8",
                    obj("code", 500, "msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        if (args.length > 2) s.setMqtt("127.0.0.1", Integer.parseInt(args[2]));
        s.verbose = true;
        s.start();
        System.out.println("backend stand-in at " + s.baseUrl());
        System.out.println("urls: " + s.urlsJson());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
