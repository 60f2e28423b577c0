package me.ele.qichat.signin;

import static me.ele.qichat.signin.SignTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.support.util.PrefsUtils;

import me.ele.qichat.app.service.AppReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AutoSignTest {
    private TimeZone zone;

    /** Automatic sign-in waits for 4 o'clock: the test runs in a zone where it is now about noon. */
    @Before
    public void noon() {
        zone = TimeZone.getDefault();
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void back() {
        TimeZone.setDefault(zone);
    }

    /** Joins the Wi-Fi network with the address and lets the app hear of the change. */
    static void joinWifi(String ssid, String ip) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        PrefsUtils.remove(app, "auto_sign_user_id");
        // The system sends this broadcast unordered, so every receiver gets it; Robolectric would
        // stop at the IM receiver's abortBroadcast, so it goes to the app's AppReceiver directly.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper w : shadowOf((Application) app).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof AppReceiver && w.intentFilter.hasAction(change.getAction()))
                w.broadcastReceiver.onReceive(w.context, change);
        // the automatic sign-in task notes the user first, then decides
        waitFor("the automatic sign-in task", () -> !"".equals(PrefsUtils.get(app, "auto_sign_user_id", "")));
        settle();
    }

    @Test
    public void nothingBeforeFourInTheMorning() {
        int offset = 2 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset < -11 ? offset + 24 : offset)));
        login("liuyang");
        joinWifi("Qichat-Office", "192.168.10.23");
        assertEquals(0, signsOf(idOf("liuyang")).size());
    }

    @Test
    public void signsOnceOnTheCompanyWifiOnly() {
        login("liuyang");
        String me = idOf("liuyang");
        joinWifi("Qichat-Office", "192.168.11.23");      // the right name, another address range
        joinWifi("Cafe", "192.168.10.23");               // the company's range, another network
        assertEquals(0, signsOf(me).size());

        joinWifi("qichat-office", "192.168.10.23");
        waitFor("the automatic sign-in", () -> signsOf(me).size() == 1);
        assertEquals("2", signsOf(me).get(0).get("type").getAsString());
        joinWifi("Qichat-Office", "192.168.10.99");      // again on the same day: no second sign-in
        assertEquals(1, signsOf(me).size());
    }
}
