package me.ele.qichat.app;

import android.content.ComponentName;
import android.content.Intent;

import com.eldaza.mqttsdk.MQTTUtil;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import me.ele.qichat.Stands;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.util.TokenManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs this in place of App, once per test: the static state is put back to what a new
 * process has, the host settings are written before the app starts, and Paho's MqttService is
 * bound as the system would bind it.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        AppConstants.VAR_STATUS_LOGINED = "0";
        AppConstants.appRunning = false;
        MQTTUtil.setClient(null);
        MQTTUtil.STATUS_CONN = -1;
        MQTTUtil.reconectCount = 0;
        MQTTUtil.doConnect = false;
        RoomManager.deinit();
        try { // a TokenManager left "requesting" by an answer the last test never took would wait forever
            Field instance = TokenManager.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Stands.pointAppAt(this);
        super.onCreate();
        // Paho's service binds as on a device
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MqttService.class), service.onBind(new Intent()));
    }
}
