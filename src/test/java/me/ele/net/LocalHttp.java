/*
 * Starts one JDK HttpServer on a free loopback port on the first base() call and keeps it for the
 * rest of the run.
 */
package me.ele.net;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** A local HTTP server for the network tests: /echo answers the query and body it got, /file.bin serves bytes. */
public final class LocalHttp {
    public static final byte[] FILE = new byte[300000];
    private static HttpServer server;

    static {
        // Seed 1 gives the same content on every run.
        new Random(1).nextBytes(FILE);
    }

    private LocalHttp() {
    }

    public static synchronized String base() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; base() reads the real one back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/echo", ex -> {
                String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                // The raw query keeps its percent-encoding, and a missing query or header prints
                // as null; the body is pasted in unquoted, so the reply is JSON only when the
                // request body is JSON or empty.
                byte[] b = ("{\"method\":\"" + ex.getRequestMethod() + "\",\"query\":\"" + ex.getRequestURI().getRawQuery()
                        + "\",\"type\":\"" + ex.getRequestHeaders().getFirst("Content-Type") + "\",\"body\":" + (body.isEmpty() ? "null" : body) + "}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            server.createContext("/file.bin", ex -> {
                ex.sendResponseHeaders(200, FILE.length);
                ex.getResponseBody().write(FILE);
                ex.close();
            });
            server.createContext("/missing", ex -> {
                // Length -1 sends the status with no response body.
                ex.sendResponseHeaders(404, -1);
                ex.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s limit; when they run out the loop ends without an
        // error.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last pass delivers whatever was posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
