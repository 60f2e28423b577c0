package me.ele.qichat.core.mqtt;

import com.eldaza.mqttsdk.MQTTConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.support.util.PrefsUtils;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.util.Steps;
import me.ele.qichat.push.PushManager2;
import me.ele.qichat.push.hwpush.HwReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** The device's push registration reaches the backend, and logging out clears it. */
@RunWith(RobolectricTestRunner.class)
public class PushRegisterTest {
    static final String SUNLI = "1007";


    /** The push device the backend keeps for the user ("brand id"), "" once cleared; null before any. */
    static String device() {
        synchronized (Stands.backend.store()) {
            JsonElement d = Stands.backend.store().userById(SUNLI).get("device");
            return d == null ? null : d.getAsString();
        }
    }

    /** Whether the backend got this report since the last forget (reports may land in any order). */
    static boolean reported(String device) {
        synchronized (Stands.backend.store()) {
            JsonElement all = Stands.backend.store().userById(SUNLI).get("devices");
            return all != null && all.getAsJsonArray().contains(new JsonPrimitive(device));
        }
    }

    static void forget() {
        synchronized (Stands.backend.store()) {
            Stands.backend.store().userById(SUNLI).remove("device");
            Stands.backend.store().userById(SUNLI).remove("devices");
        }
    }

    static void phone(String brand, String manufacturer, String fingerprint) {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setFingerprint(fingerprint);
    }

    @Test
    public void xiaomiRegistersAndLogoutClears() throws Exception {
        forget();
        phone("Xiaomi", "Xiaomi", "Xiaomi/cepheus/cepheus:11/RKQ1.200826.002/V12.5.1:user/release-keys");
        MainActivity main = Im.loginToMain("sunli");
        Im.waitFor("the registration id reported", () -> String.valueOf(device()).matches("1 [0-9a-f]{32}"));

        Steps.tap(main.getWindow().getDecorView(), "我的");
        Steps.tap(main.getWindow().getDecorView(), "退出登录");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Im.waitFor("the device cleared", () -> "".equals(device()));
    }

    /** Xiaomi only where brand, maker and build all say so; Huawei reports its token; other phones their device id. */
    @Test
    public void brandPicksThePushPath() throws Exception {
        forget();
        phone("HUAWEI", "HUAWEI", "HUAWEI/ELS-AN00/HWELS:10/HUAWEIELS-AN00/10.1:user/release-keys");
        Im.loginToMain("sunli");
        Im.waitFor("the Huawei token reported", () -> reported("2 " + PrefsUtils.get(Im.app(), HwReceiver.HW_KEY, "none")));

        forget();
        phone("Xiaomi", "Xiaomi", "google/sdk_phone64/emu64:14/UE1A/1:userdebug/test-keys");
        PushManager2.initPushChannel(Im.app()); // as the next connection does
        String id = MQTTConfig.getDeviceId(Im.app());
        Im.waitFor("the device id reported", () -> reported("-1 " + id));
    }
}
