package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.support.util.PrefsUtils;

import me.ele.qichat.app.service.AppReceiver;
import me.ele.qichat.app.service.HeartbeatService;
import me.ele.qichat.app.service.IMChatContactService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The services start with the app, after boot or unlock, and again when stopped. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /** The next start of this service (waits for the broadcasts and token requests in between). */
    static Intent started(Class<?> service) {
        Intent[] found = new Intent[1];
        Im.waitFor(service.getSimpleName() + " started", () -> {
            for (Intent i; (i = shadowOf(Im.app()).getNextStartedService()) != null; )
                if (service.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static void broadcast(String action) {
        Im.app().sendBroadcast(new Intent(action));
    }

    @Test
    public void startWithAppAlarmBootUnlockAndAfterStop() {
        // the app starts the heartbeat service and its repeating alarm, whose ticks start it again
        started(HeartbeatService.class);
        ShadowAlarmManager alarms = shadowOf(Im.app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AppReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(1000, alarm.interval);
        alarms.fireAlarm(alarm);
        started(HeartbeatService.class);
        Robolectric.buildService(HeartbeatService.class).create().destroy(); // killed: it asks to be started again
        started(HeartbeatService.class);

        // logged in, the IM service connects; stopped, it is started again with the user's token
        Im.login("lina");
        Im.awaitOnline("1002");
        String token = me.ele.qichat.core.util.TokenManager.getInstance().getLocaToken();
        Robolectric.buildService(IMChatContactService.class).create().destroy();
        assertEquals(token, started(IMChatContactService.class).getStringExtra("username"));

        // after boot and on unlock too
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT})
            assertEquals(action, token, started(IMChatContactService.class, action).getStringExtra("username"));
    }

    static Intent started(Class<?> service, String action) {
        broadcast(action);
        return started(service);
    }

    /** Logged out, neither boot, unlock nor a stopped service brings the IM service back; one started anyway stops. */
    @Test
    public void loggedOutNothingRestarts() {
        started(HeartbeatService.class);
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT, "com.eldaza.mqttsdk.MQTTUtil.service.destroy"})
            broadcast(action);
        Im.waitFor("the broadcasts", () -> true);
        for (Intent i; (i = shadowOf(Im.app()).getNextStartedService()) != null; )
            assertEquals(HeartbeatService.class.getName(), i.getComponent().getClassName());

        PrefsUtils.put(Im.app(), "QiChat_Login_Status", "0");
        IMChatContactService im = Robolectric.buildService(IMChatContactService.class, new Intent()).create().startCommand(0, 1).get();
        Im.waitFor("the stop", () -> shadowOf(im).isStoppedBySelf());
        assertNull(com.eldaza.mqttsdk.MQTTUtil.getClient());
    }
}
