/*
 * Checks that when another device connects under the same account while the main screen is in
 * front, the app starts the conflict-login screen; the second client is disconnected at the end.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import me.ele.qichat.app.activity.ConflictLoginActivity;
import me.ele.qichat.app.activity.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConflictTest {
    @Test
    public void loginElsewhereShowsConflictScreen() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        Im.onTop(main);
        MqttClient other = Im.device("lina", "dev-lina-2");
        Intent[] next = new Intent[1];
        // The started intent is kept in a one-slot array because a lambda cannot assign a local
        // variable; intents for any other screen fail the class-name check.
        Im.waitFor("the conflict screen", () -> (next[0] = shadowOf(Im.app()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(ConflictLoginActivity.class.getName()));
        other.disconnect();
    }
}
