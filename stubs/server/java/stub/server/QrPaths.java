/* Stand-in for the app's backend (test/start support, not app code): signing in to the web page by
 * QR code on the sso host. The web page asks for a code (/auth/qrcodenew: data "qrcode:<id>", which
 * it shows as a QR code); the app posts the code it scanned with its user's token
 * (/auth/qrcodeauth {token, qrcode}, MipcaActivityCapture shows "msg"), which signs that page in as
 * the user; the page asks whose it became (/auth/qrcodestate?qrcode=: data {state 0 waiting,
 * 1 confirmed, -1 unknown or expired; user}). A code confirms one sign-in within two minutes. */
package stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static stub.server.BackendServer.*;
import static stub.server.Store.s;

final class QrPaths implements BackendServer.Group {
    private static final long LIFETIME = 120_000L;
    private final Store store;
    private final Map<String, Long> issued = new HashMap<>();       // code -> issued at
    private final Map<String, String> confirmed = new HashMap<>();  // code -> user id

    QrPaths(BackendServer server) {
        this.store = server.store();
    }

    @Override
    public synchronized Reply handle(Req r) {
        String code = r.p("qrcode");
        switch (r.path) {
            case "/auth/qrcodenew":
                code = "qrcode:" + UUID.randomUUID().toString().replace("-", "");
                issued.put(code, store.now());
                return ok("data", code);
            case "/auth/qrcodeauth": {
                JsonObject me = store.userOf(r.p("token"));
                if (me == null) return badToken();
                Long at = issued.remove(code);
                if (at == null || store.now() - at > LIFETIME) return fail(3, "二维码已失效，请刷新网页");
                confirmed.put(code, s(me, "id"));
                return ok("msg", "已确认登录网页版");
            }
            case "/auth/qrcodestate": {
                String user = confirmed.get(code);
                Long at = issued.get(code);
                int state = user != null ? 1 : at != null && store.now() - at <= LIFETIME ? 0 : -1;
                return ok("data", obj("state", state, "user", user == null ? "" : user));
            }
            default:
                return null;
        }
    }
}
