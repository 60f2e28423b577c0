/* Stand-in for the app's IM server: one client connection of MqttBroker (MQTT 3.1 / 3.1.1 packets
 * over a plain socket, one reading thread per connection). */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

final class MqttConnection implements Runnable {

    static final int CONNECT = 1, CONNACK = 2, PUBLISH = 3, PUBACK = 4, PUBREC = 5, PUBREL = 6,
            PUBCOMP = 7, SUBSCRIBE = 8, SUBACK = 9, UNSUBSCRIBE = 10, UNSUBACK = 11, PINGREQ = 12,
            PINGRESP = 13, DISCONNECT = 14;

    private final MqttBroker broker;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    /** Ids of QoS 2 publishes received and not yet released, so a resent PUBLISH is routed once. */
    private final Set<Integer> qos2Ids = new HashSet<>();
    private int nextPacketId = 1;
    private volatile boolean closed;

    String clientId;
    String token;
    /** Set for a session ended by a login elsewhere: it closes after acknowledging the notice. */
    volatile boolean closeOnAck;
    String userId;

    MqttConnection(MqttBroker broker, Socket socket) throws IOException {
        this.broker = broker;
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            if (!readConnect()) {
                return;
            }
            while (!closed) {
                int header = in.read();
                if (header < 0) {
                    break;
                }
                byte[] body = new byte[readLength()];
                in.readFully(body);
                if (!handle(header >> 4, header & 0x0f, body)) {
                    break;
                }
            }
        } catch (SocketTimeoutException e) {
            // Nothing came within the keep-alive allowance: the client is gone.
        } catch (IOException | RuntimeException e) {
            // Broken or malformed stream: drop the client.
        } finally {
            close();
            broker.removed(this);
        }
    }

    /** Reads the first packet, which must be CONNECT, and answers it. */
    private boolean readConnect() throws IOException {
        int header = in.read();
        if (header < 0 || header >> 4 != CONNECT) {
            return false;
        }
        byte[] body = new byte[readLength()];
        in.readFully(body);
        Reader r = new Reader(body);
        String protocol = r.string();
        int level = r.u8();
        if (!("MQTT".equals(protocol) && level == 4) && !("MQIsdp".equals(protocol) && level == 3)) {
            send(CONNACK, 0, new byte[]{0, 1}); // unacceptable protocol version
            return false;
        }
        // The reserved bit 0 of these flags is not checked here, whereas MQTT 3.1.1 requires a
        // server to close the connection when that bit is set.
        int flags = r.u8();
        int keepAlive = r.u16();
        clientId = r.string();
        if ((flags & 0x04) != 0) { // a will: the app sets none; read past it
            r.string();
            r.binary();
        }
        token = (flags & 0x80) != 0 ? r.string() : null;
        int code = broker.connected(this);
        send(CONNACK, 0, new byte[]{0, (byte) code});
        if (code != 0) {
            return false;
        }
        // Keep-alive tolerant: a client is dropped only after twice its keep-alive without a packet.
        socket.setSoTimeout(keepAlive * 2000);
        return true;
    }

    private boolean handle(int type, int flags, byte[] body) throws IOException {
        Reader r = new Reader(body);
        switch (type) {
            case PUBLISH:
                int qos = (flags >> 1) & 3;
                String topic = r.string();
                int id = qos > 0 ? r.u16() : 0;
                byte[] payload = r.rest();
                if (qos == 2) {
                    if (qos2Ids.add(id)) {
                        broker.published(this, topic, payload);
                    }
                    send(PUBREC, 0, id(id));
                } else {
                    broker.published(this, topic, payload);
                    if (qos == 1) {
                        send(PUBACK, 0, id(id));
                    }
                }
                return true;
            case PUBREL:
                int relId = r.u16();
                qos2Ids.remove(relId);
                send(PUBCOMP, 0, id(relId));
                return true;
            // The fixed-header flags are not checked here, whereas MQTT 3.1.1 requires a SUBSCRIBE
            // to carry the flags 0010 and the server to close the connection otherwise.
            case SUBSCRIBE: {
                // Routing never looks at subscriptions; each filter is granted at most QoS 1.
                ByteArrayOutputStream ack = new ByteArrayOutputStream();
                ack.write(body, 0, 2);
                r.u16();
                while (r.left() > 0) {
                    r.string();
                    ack.write(Math.min(r.u8() & 3, 1));
                }
                send(SUBACK, 0, ack.toByteArray());
                return true;
            }
            case UNSUBSCRIBE:
                send(UNSUBACK, 0, id(r.u16()));
                return true;
            case PINGREQ:
                send(PINGRESP, 0, new byte[0]);
                return true;
            case PUBACK:
                // Acks of what the broker delivered: nothing is kept for resending.
                return !closeOnAck;
            case PUBREC:
            case PUBCOMP:
                return true;
            case DISCONNECT:
            default:
                return false;
        }
    }

    /** Delivers a message to this client at QoS 1. */
    boolean deliver(String topic, byte[] payload) {
        byte[] t = topic.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[2 + t.length + 2 + payload.length];
        synchronized (this) {
            int id = nextPacketId;
            nextPacketId = nextPacketId == 0xffff ? 1 : nextPacketId + 1;
            body[0] = (byte) (t.length >> 8);
            body[1] = (byte) t.length;
            System.arraycopy(t, 0, body, 2, t.length);
            body[2 + t.length] = (byte) (id >> 8);
            body[3 + t.length] = (byte) id;
            System.arraycopy(payload, 0, body, 4 + t.length, payload.length);
            try {
                send(PUBLISH, 0x02, body);
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }
    }

    private synchronized void send(int type, int flags, byte[] body) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream(body.length + 5);
        packet.write(type << 4 | flags);
        int length = body.length;
        do {
            int b = length % 128;
            length /= 128;
            packet.write(length > 0 ? b | 0x80 : b);
        } while (length > 0);
        packet.write(body, 0, body.length);
        out.write(packet.toByteArray());
        out.flush();
    }

    private int readLength() throws IOException {
        int length = 0;
        for (int shift = 0; shift < 28; shift += 7) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            length |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return length;
            }
        }
        throw new IOException("bad remaining length");
    }

    private static byte[] id(int id) {
        return new byte[]{(byte) (id >> 8), (byte) id};
    }

    boolean isOpen() {
        return !closed;
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Reads the fields of one packet body. */
    private static final class Reader {
        private final byte[] b;
        private int pos;

        Reader(byte[] b) {
            this.b = b;
        }

        int u8() {
            return b[pos++] & 0xff;
        }

        int u16() {
            return u8() << 8 | u8();
        }

        byte[] binary() {
            int n = u16();
            byte[] v = java.util.Arrays.copyOfRange(b, pos, pos + n);
            pos += n;
            return v;
        }

        String string() {
            // Ill-formed UTF-8 becomes replacement characters here, whereas MQTT 3.1.1 requires a
            // server to close the connection when a packet holds an ill-formed UTF-8 string.
            return new String(binary(), StandardCharsets.UTF_8);
        }

        byte[] rest() {
            byte[] v = java.util.Arrays.copyOfRange(b, pos, b.length);
            pos = b.length;
            return v;
        }

        int left() {
            return b.length - pos;
        }
    }
}
