package me.ele.qichat.app;

import com.eldaza.mqttsdk.MQTTUtil;

import java.lang.reflect.Field;

import me.ele.qichat.Stands;
import me.ele.qichat.core.util.TokenManager;

/**
 * Robolectric runs this in place of App, once per test: the static state is put back to what a new
 * process has, and the host settings are written before the app starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        AppConstants.VAR_STATUS_LOGINED = "0";
        AppConstants.appRunning = false;
        MQTTUtil.setClient(null);
        MQTTUtil.STATUS_CONN = -1;
        try { // a TokenManager left "requesting" by an answer the last test never took would wait forever
            Field instance = TokenManager.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Stands.pointAppAt(this);
        super.onCreate();
    }
}
