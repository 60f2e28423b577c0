/* Stand-in for the app's IM server: a small MQTT 3.1 / 3.1.1 broker on 127.0.0.1 that routes what a
 * client publishes to its recipients' connections the way the app's topics say (the app never
 * subscribes). A client publishes to "<chatType><to>[/sys_ast][/<atList>]" (MQTTUtil.publish); each
 * recipient gets "<13-digit ms timestamp><chatType><chatId>/<from>[/<atList>]" (read back by
 * MqttCallbackHandler.messageArrived). The CONNECT user name is the login token; it names the user. */
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class MqttBroker {

    /** Told of every message a client publishes (the sender's user id, the topic as published). */
    public interface PublishListener {
        void published(String fromUserId, String topic, byte[] payload, long timestamp);
    }

    /** CONNACK codes the app reads (MQTTUtil.doConnect): 6 token expired, 7 logged in elsewhere. */
    static final int TOKEN_EXPIRED = 6, CONFLICT = 7;

    private final Function<String, List<String>> groupMembers;
    private final Function<String, String> userOfToken;
    private final List<MqttConnection> connections = new ArrayList<>();
    /** token + " " + client id of sessions ended by a login elsewhere: they get CONFLICT. */
    private final Set<String> supersededLogins = new HashSet<>();
    private volatile PublishListener listener;
    private ServerSocket serverSocket;

    /**
     * @param groupMembers group id -> user ids of its members (groups and virtual groups)
     * @param userOfToken  login token -> user id, null for a token that is not (or no longer)
     *                     valid; when this function itself is null the user name is the user id
     */
    public MqttBroker(Function<String, List<String>> groupMembers, Function<String, String> userOfToken) {
        this.groupMembers = groupMembers;
        this.userOfToken = userOfToken;
    }

    public MqttBroker(Function<String, List<String>> groupMembers) {
        this(groupMembers, null);
    }

    public void setPublishListener(PublishListener listener) {
        this.listener = listener;
    }

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public synchronized void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "mqtt-broker-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (MqttConnection c : snapshot()) {
            c.close();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(new MqttConnection(this, socket), "mqtt-conn-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Whether the user has a live connection. */
    public boolean isConnected(String userId) {
        for (MqttConnection c : snapshot()) {
            if (userId.equals(c.userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a message to each live connection of a user at QoS 1 (system notices, channel posts);
     * a user who is offline misses it, as the app connects with a clean session. Returns whether
     * any connection took it.
     */
    public boolean publishTo(String userId, String topic, byte[] payload) {
        return deliver(userId, null, topic, payload);
    }

    /** A topic as recipients get it: "<13-digit ms timestamp><type><info>". */
    public static String topic(int type, String info) {
        return String.format("%013d", System.currentTimeMillis()) + type + info;
    }

    /** Checks a new connection's login; returns the CONNACK code. */
    int connected(MqttConnection conn) {
        String token = conn.token;
        String user = token == null ? null : userOfToken == null ? token : userOfToken.apply(token);
        if (user == null) {
            return TOKEN_EXPIRED;
        }
        List<MqttConnection> replaced = new ArrayList<>();
        synchronized (this) {
            if (supersededLogins.contains(token + " " + conn.clientId)) {
                return CONFLICT;
            }
            conn.userId = user;
            for (MqttConnection c : connections) {
                if (c.clientId.equals(conn.clientId) || user.equals(c.userId)) {
                    replaced.add(c);
                }
            }
            connections.removeAll(replaced);
            connections.add(conn);
        }
        for (MqttConnection c : replaced) {
            // The same client id reconnecting takes its place quietly; another device of the same
            // user is logged out: told "logged in elsewhere" (content type 21), then closed, and its
            // token is refused with CONFLICT when that device reconnects.
            if (!c.clientId.equals(conn.clientId)) {
                synchronized (this) {
                    supersededLogins.add(c.token + " " + c.clientId);
                }
                JsonObject notice = new JsonObject();
                notice.addProperty("mi", UUID.randomUUID().toString());
                notice.addProperty("ct", 21);
                notice.addProperty("ri", user);
                notice.addProperty("msg", "logged in elsewhere");
                // closed once it acknowledges the notice (closing at once races the client's ack)
                c.closeOnAck = true;
                if (c.deliver(topic(2, user), notice.toString().getBytes(StandardCharsets.UTF_8))) {
                    continue;
                }
            }
            c.close();
        }
        return 0;
    }

    synchronized void removed(MqttConnection conn) {
        connections.remove(conn);
    }

    private synchronized List<MqttConnection> snapshot() {
        return new ArrayList<>(connections);
    }

    /** Routes one message a client published. */
    void published(MqttConnection sender, String topic, byte[] payload) {
        String from = sender.userId;
        long now = System.currentTimeMillis();
        PublishListener l = listener;
        if (l != null) {
            l.published(from, topic, payload, now);
        }
        if (topic.isEmpty() || !Character.isDigit(topic.charAt(0))) {
            return;
        }
        int type = topic.charAt(0) - '0';
        String rest = topic.substring(1);
        String[] parts = rest.split("/", -1);
        String to = parts[0];
        String ts = String.format("%013d", now);
        switch (type) {
            case 0: // single chat: the recipient's chat id is the sender
                deliver(to, sender, ts + 0 + from + "/" + from, payload);
                break;
            case 1: { // group chat: every member; the mentioned ones also get "/<atList>"
                String atList = parts.length > 1 ? parts[1] : "";
                Set<String> mentioned = new HashSet<>(Arrays.asList(atList.split(",")));
                for (String member : members(to)) {
                    String suffix = !atList.isEmpty() && mentioned.contains(member) ? "/" + atList : "";
                    deliver(member, sender, ts + 1 + to + "/" + from + suffix, payload);
                }
                break;
            }
            case 3: { // virtual group: members get "<ts>3<id>", the sender's name as "mn"
                byte[] body = payload;
                try {
                    JsonObject json = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (!json.has("mn") && json.has("un")) {
                        json.add("mn", json.get("un"));
                    }
                    body = json.toString().getBytes(StandardCharsets.UTF_8);
                } catch (RuntimeException e) {
                    // not a JSON object: passed on as it is
                }
                for (String member : members(to)) {
                    deliver(member, sender, ts + 3 + rest, body);
                }
                break;
            }
            default: // 4 (to a channel, "<id>/sys_ast"): the channel side is the backend, told through
                // the listener; 2 (system notices) only come from the server side
                break;
        }
        // a revoke (content type 10) also goes back to its sender, whose app replaces the message then
        if ((type == 0 || type == 1) && new String(payload, StandardCharsets.UTF_8).matches("(?s).*\"ct\"\\s*:\\s*10[,}].*")) {
            sender.deliver(ts + type + to + "/" + from, payload);
        }
    }

    private List<String> members(String groupId) {
        List<String> members = groupMembers == null ? null : groupMembers.apply(groupId);
        return members == null ? Collections.<String>emptyList() : members;
    }

    /** Delivers to the live connection of a user (one at a time: a new login replaces the old),
     *  unless it is the one the message came from. */
    private boolean deliver(String userId, MqttConnection except, String topic, byte[] payload) {
        boolean delivered = false;
        for (MqttConnection c : snapshot()) {
            if (c != except && c.isOpen() && userId.equals(c.userId)) {
                delivered |= c.deliver(topic, payload);
            }
        }
        return delivered;
    }

    /** Runs the broker alone: args [port] (default 1883); no groups, the user name is the user id. */
    public static void main(String[] args) throws Exception {
        MqttBroker broker = new MqttBroker(groupId -> Collections.emptyList());
        broker.start(args.length > 0 ? Integer.parseInt(args[0]) : 1883);
        System.out.println("MQTT broker on 127.0.0.1:" + broker.getPort());
        Thread.currentThread().join();
    }
}
