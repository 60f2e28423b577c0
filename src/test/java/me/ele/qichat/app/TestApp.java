package me.ele.qichat.app;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.eldaza.mqttsdk.MQTTUtil;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ScheduledExecutorService;

import de.greenrobot.event.EventBus;
import me.ele.qichat.Stands;
import me.ele.qichat.core.db.ContactDatabase;
import me.ele.qichat.core.db.DepartmentDatabase;
import me.ele.qichat.core.db.PhoneContactDatabase;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.sync.ContactBinaryDbManager;
import me.ele.qichat.core.sync.ContactDbManager;
import me.ele.qichat.core.sync.DbUpdater;
import me.ele.qichat.core.sync.DeptSync;
import me.ele.qichat.core.util.TokenManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs this in place of App, once per test: the static state is put back to what a new
 * process has, the host settings are written before the app starts, and Paho's MqttService is
 * bound as the system would bind it.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        AppConstants.VAR_STATUS_LOGINED = "0";
        AppConstants.appRunning = false;
        MQTTUtil.setClient(null);
        MQTTUtil.STATUS_CONN = -1;
        MQTTUtil.reconectCount = 0;
        MQTTUtil.doConnect = false;
        RoomManager.deinit();
        try {
            // a TokenManager left "requesting" by an answer the last test never took would wait forever
            set(TokenManager.class, null, "INSTANCE", null);
            // the old bus's main-thread poster may wait on a message the last test's looper dropped
            set(EventBus.class, null, "defaultInstance", null);
            // the file provider keeps each authority's folders, which are this test's own
            set(FileProvider.class, null, "sCache", new java.util.HashMap<>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Paho's service binds as on a device
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MqttService.class), service.onBind(new Intent()));
        Stands.pointAppAt(this);
        super.onCreate();
        try {
            // the contact files go to this test's databases folder (DbUpdater's device path is the
            // host's /data here), and no sync of the last test is left "updating"
            File dir = getDatabasePath("cont.db").getParentFile();
            dir.mkdirs();
            set(DbUpdater.class, null, "dbPath", dir.getPath());
            set(ContactBinaryDbManager.class, ContactBinaryDbManager.getInstance(), "dbPath3", dir + "/cont.db");
            set(DeptSync.class, DeptSync.getInstance(), "dbPath2", dir + "/dept.db");
            for (Class<?> c : new Class<?>[]{ContactDatabase.class, DepartmentDatabase.class, PhoneContactDatabase.class}) {
                set(c, null, "instance", null);
            }
            for (DbUpdater u : new DbUpdater[]{DeptSync.getInstance(), ContactBinaryDbManager.getInstance(), ContactDbManager.getInstance()}) {
                u.setUpdating(false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Ends the test's MQTT session as a logout does: a client left connected would be replaced on the
     * broker by the next test's (the client id is the same), and its reconnect would fight that one.
     */
    @Override
    public void afterTest(Method method) {
        try {
            Field f = MQTTUtil.class.getDeclaredField("scheduler");
            f.setAccessible(true);
            ScheduledExecutorService reconnects = (ScheduledExecutorService) f.get(null);
            if (reconnects != null) {
                reconnects.shutdownNow();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MqttAndroidClient client = MQTTUtil.getClient();
        if (client == null) {
            return;
        }
        boolean[] done = new boolean[1];
        MQTTUtil.disConnect(new MQTTUtil.MQTTConnectListener() {
            public void onSuccess(IMqttToken token) {
                done[0] = true;
            }

            public void tokenExpire() {
            }

            public void onConflict() {
            }

            public void onFailure(Exception e) {
                done[0] = true;
            }
        });
        for (long end = System.currentTimeMillis() + 10_000; !done[0]; ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app's disconnect");
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        client.unregisterResources();
        MQTTUtil.setClient(null);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
