/*
 * Checks the app's MQTT connection state through MQTTUtil's static fields and the tvTips banner.
 * One test takes Wi-Fi away, drops the app's broker session meanwhile, and expects a reconnect
 * once Wi-Fi returns. The other logs in three times with the stub broker stopped, then restarts it
 * on the same port and expects the next login to connect.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MqttConnectionTest {
    @Test
    public void connectsAfterLoginAndReconnectsWhenTheNetworkReturns() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        TextView tips = main.findViewById(R.id.tvTips);
        // Connected means STATUS_CONN is 1 and the tip is hidden; both must hold.
        Im.waitFor("connected", () -> MQTTUtil.STATUS_CONN == 1 && tips.getVisibility() == View.GONE);

        Im.network(false);
        Im.waitFor("the offline tip", () -> tips.getVisibility() == View.VISIBLE);
        assertEquals("无法建立连接，请点击重连", tips.getText().toString());
        // A second client with the app's own deviceId takes over its MQTT session, and
        // disconnecting at once leaves user 1002 with no connection, so the app must build a new
        // one.
        Im.device("lina", MQTTUtil.deviceId).disconnect(); // the session drops meanwhile (same client id elsewhere)
        Im.waitFor("the app's session gone", () -> !Stands.broker.isConnected("1002"));

        Im.network(true);
        Im.awaitOnline("1002");
        Im.waitFor("connected again", () -> MQTTUtil.STATUS_CONN == 1 && tips.getVisibility() == View.GONE);
    }

    /** Logins while the IM server is down fail; once it is back the next login connects. */
    @Test
    public void connectsOnceTheServerIsBackAfterFailedLogins() throws Exception {
        // The port is kept so the broker comes back where the app connected before.
        int port = Stands.broker.getPort();
        Stands.broker.stop();
        try {
            for (int i = 0; i < 3; i++) {
                Im.login("lina");
                // The baseline is taken after login returns, so only a connect attempt that fails
                // later raises reconectCount above it.
                int before = MQTTUtil.reconectCount;
                Im.waitFor("the failed connect", () -> MQTTUtil.reconectCount > before && !MQTTUtil.doConnect);
            }
        } finally {
            // Restarting in finally brings the broker back even if a failed-login wait times out.
            Stands.broker.start(port);
        }
        Im.loginToMain("lina");
        Im.waitFor("connected", () -> MQTTUtil.STATUS_CONN == 1);
    }
}
