/* Stand-in for the app's backend (test/start support, not app code): the stand-in's state, held in
 * memory and seeded from its data file (users, departments, mail settings, ...). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Store {
    public static final String DEFAULT_DATA = "stubs/server/data/users.json";
    /** Failed logins of one account after which a captcha is asked for. */
    static final int CAPTCHA_AFTER = 3;
    /** Seconds a token lives (the app refreshes it after two thirds). */
    static final long TOKEN_SECONDS = 7200;

    final JsonObject data;
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> departments = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();          // token -> user id
    final Map<String, Long> tokenExpiry = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();           // md5 hash -> bytes
    final Map<String, Integer> failures = new HashMap<>();       // user id / unknown name -> failed logins
    final Map<String, String> captchas = new HashMap<>();        // user id / unknown name -> captcha code
    final Map<String, String> smsCodes = new HashMap<>();        // user id -> reset code sent
    final Set<String> smsPassed = new HashSet<>();               // user ids whose reset code was checked
    /** Chat groups by group id: {groupid, name, owner, members:[user ids], icon, type, state}; none at start. */
    public final Map<String, JsonObject> groups = new HashMap<>();
    /** Sign-ins kept by the attendance paths (SignPaths): {uid, date (ms), address, type, lon, lan, ...}; none at start. */
    public final List<JsonObject> signs = new ArrayList<>();
    /** Chat messages the IM server routed (ChatRecordPaths): {msgfrom, msgto, type, topic, payload, ctimestamp}, oldest first. */
    public final List<JsonObject> chatRecords = new ArrayList<>();

    /** Keeps a routed one-to-one or group message; fits MqttBroker.PublishListener. */
    public synchronized void record(String from, String topic, byte[] payload, long timestamp) {
        if (topic.startsWith("0") || topic.startsWith("1"))
            chatRecords.add(BackendServer.obj("msgfrom", from, "msgto", topic.substring(1).split("/")[0], "type", topic.charAt(0) - '0',
                    "topic", topic, "payload", new String(payload, StandardCharsets.UTF_8), "ctimestamp", timestamp));
    }
    final Random random = new SecureRandom();
    private Long fixedTime;
    /** When the people's data last changed (contact sync sends files made after the app's last sync). */
    long contactsChanged = System.currentTimeMillis();

    Store(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path == null ? DEFAULT_DATA : path)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement e : arr(data, "users")) users.add(e.getAsJsonObject());
        for (JsonElement e : arr(data, "departments")) departments.add(e.getAsJsonObject());
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Where the IM server is asked to deliver a message to a user (e.g. Stands.broker::publishTo); null: nowhere. */
    public volatile Im im;

    public interface Im {
        void publishTo(String userId, String topic, byte[] payload);
    }

    /** Test hook: the seed data as the path groups keep it (e.g. channel followers, notice readers), to save and restore. */
    public JsonObject data() {
        return data;
    }

    // ---- clock ----

    /** The stand-in's clock: real time unless a test fixed it. */
    public synchronized long now() {
        return fixedTime != null ? fixedTime : System.currentTimeMillis();
    }

    /** Fixes the stand-in's clock at millis (null: real time again). */
    public synchronized void setTime(Long millis) {
        fixedTime = millis;
    }

    /** Test hook: the mail settings (configinfo) name these IMAP and SMTP ports on 127.0.0.1. */
    public synchronized void setMailPorts(int imap, int smtp) {
        obj(obj(data, "mail"), "imap").addProperty("port", imap);
        obj(obj(data, "mail"), "smtp").addProperty("port", smtp);
    }

    /** Test hook: the applications of the workflow (FlowPaths), the live array of the data file. */
    public synchronized JsonArray approvals() {
        return arr(data, "approvals");
    }

    // ---- users ----

    /** The user with this id. */
    public synchronized JsonObject userById(String id) {
        for (JsonObject u : users) if (s(u, "id").equals(id)) return u;
        return null;
    }

    /** The user a login name, mobile, e-mail address or e-mail prefix names. */
    public synchronized JsonObject findUser(String name) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty()) return null;
        for (JsonObject u : users)
            if (s(u, "login").equalsIgnoreCase(name) || s(u, "mobile").equals(name) || s(u, "email").equalsIgnoreCase(name))
                return u;
        return null;
    }

    synchronized JsonObject dept(String code) {
        for (JsonObject d : departments) if (s(d, "code").equals(code)) return d;
        return null;
    }

    /** The depth of a department in the tree: the group 0, a company 1, its departments 2 and on. */
    synchronized int level(JsonObject dept) {
        int n = 0;
        for (JsonObject d = dept; d != null && !s(d, "parent").isEmpty() && n < 50; d = dept(s(d, "parent"))) n++;
        return n;
    }

    /** The companies (level 1 rows); their codes are the orgs (pk_org) of the app. */
    synchronized JsonArray orgs() {
        JsonArray a = new JsonArray();
        for (JsonObject d : departments) if (level(d) == 1) a.add(s(d, "code"));
        return a;
    }

    /** A new token for the user. */
    synchronized String newToken(JsonObject user) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        String token = "tk" + s(user, "id") + "x" + hex(b);
        tokens.put(token, s(user, "id"));
        tokenExpiry.put(token, now() + TOKEN_SECONDS * 1000);
        return token;
    }

    /** The user a live token belongs to, or null. */
    public synchronized JsonObject userOf(String token) {
        String id = token == null ? null : tokens.get(token.trim());
        if (id == null || tokenExpiry.get(token.trim()) < now()) return null;
        return userById(id);
    }

    /** The id of the user a live token belongs to, or null (for the MQTT stand-in: new MqttBroker(store::groupMembers, store::userIdOf)). */
    public synchronized String userIdOf(String token) {
        JsonObject u = userOf(token);
        return u == null ? null : s(u, "id");
    }

    /** The member ids of a chat group (empty for an unknown group). */
    public synchronized List<String> groupMembers(String groupId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : arr(groups.get(groupId), "members")) ids.add(e.getAsString());
        return ids;
    }

    /** Ends every token of the user (e.g. "logged in elsewhere" in tests). */
    public synchronized void dropTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    /** The captcha code last issued for a login name (tests read it; a person reads the picture). */
    public synchronized String captchaOf(String loginName) {
        return captchas.get(accountKey(loginName));
    }

    /** The password-reset code last "sent by SMS" to the user with this id. */
    public synchronized String smsCodeOf(String userId) {
        return smsCodes.get(userId);
    }

    /** Failures and captchas are counted per account; unknown names count under their own text. */
    synchronized String accountKey(String name) {
        JsonObject u = findUser(name);
        return u != null ? s(u, "id") : "?" + String.valueOf(name).trim().toLowerCase();
    }

    synchronized String newCaptcha(String loginName) {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(accountKey(loginName), code);
        System.out.println("backend stand-in: captcha for " + loginName + ": " + code);
        return code;
    }

    // ---- files ----

    /** Stores the bytes under their MD5 hash (hex) and returns it. */
    public synchronized String putFile(byte[] bytes) {
        String hash = md5(bytes);
        files.put(hash, bytes);
        return hash;
    }

    public synchronized byte[] file(String hash) {
        return hash == null ? null : files.get(hash.trim());
    }

    static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
