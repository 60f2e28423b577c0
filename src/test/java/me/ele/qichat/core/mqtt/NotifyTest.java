/*
 * Tests the notifications posted for messages whose chat is not open, and where a tap on one
 * leads. Helpers read the posted notifications from the shadow NotificationManager and require
 * each one to sit in a channel the app created. A tap is replayed by building
 * IntentInterceptActivity from the PendingIntent's saved intent and reading the activity it
 * starts. The tests cover a single chat, sound and vibration switches carried into channels,
 * silence for the open chat, one replaced notice per group including a recall, and taps while
 * MainActivity is not created.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ToggleButton;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.IntentInterceptActivity;
import me.ele.qichat.app.activity.MessageNotifySettingActivity;
import me.ele.qichat.app.activity.AppStartActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.signin.activity.SignInActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notifications of messages whose chat is not open, and where tapping one leads. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    static NotificationManager manager() {
        return Im.app().getSystemService(NotificationManager.class);
    }

    static List<Notification> shown() {
        // Holds only the notifications currently posted, so cancelled or replaced ones drop out of
        // the count.
        return shadowOf(manager()).getAllNotifications();
    }

    /** "title|text" of the notification, which must post in a channel the app created. */
    static String read(Notification n) {
        assertNotNull("channel " + n.getChannelId(), manager().getNotificationChannel(n.getChannelId()));
        return shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText();
    }

    /** Taps the notification: its intent starts IntentInterceptActivity, which starts the next screen. */
    static Intent tap(Notification n) {
        // The saved intent is the one wrapped in the notification's PendingIntent, checked to
        // target IntentInterceptActivity.
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IntentInterceptActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(IntentInterceptActivity.class, i).setup().get();
        // The intercept screen must finish itself after handing on; the intent it started is
        // returned for the caller to check.
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void messageNotifiesAndTapOpensChat() throws Exception {
        Im.loginToMain("lina");
        MqttClient wang = Im.device("wangfang", "dev-wang");
        wang.publish("01002", Im.text("王芳", "p-1", "下午三点开会"), 1, false);
        Im.waitFor("the notification", () -> shown().size() == 1);
        assertEquals("王芳|下午三点开会", read(shown().get(0)));

        Intent open = tap(shown().get(0));
        assertEquals(ChatActivityNew.class.getName(), open.getComponent().getClassName());
        // chatId is the sender's id; the -1 default makes a missing chatType fail instead of
        // passing as 0.
        assertEquals("1003 王芳 0", open.getStringExtra("chatId") + " " + open.getStringExtra("chatCNName") + " " + open.getIntExtra("chatType", -1));
        ChatActivityNew chat = Robolectric.buildActivity(ChatActivityNew.class, open).setup().get();
        Im.waitFor("the message in the chat", () -> Chats.count(chat) > 0 && Chats.bubble(chat, Chats.count(chat) - 1).startsWith("下午三点开会"));
        // Opening the sender's chat must remove that sender's notification.
        assertTrue(shown().isEmpty()); // the open chat took its notification away
        wang.disconnect();
    }

    /** The message's notification sounds and vibrates as the switches of 消息设置 say. */
    @Test
    public void soundAndVibrationFollowTheSwitches() throws Exception {
        Im.loginToMain("lina");
        MessageNotifySettingActivity settings = Robolectric.buildActivity(MessageNotifySettingActivity.class).setup().get();
        ToggleButton sound = settings.findViewById(R.id.tbSound), vibrate = settings.findViewById(R.id.toggleButton);
        MqttClient wang = Im.device("wangfang", "dev-wang");
        // There are three rounds: sound only, neither, then both. The expected string is rebuilt
        // from the newest notification's channel, so the third round expects "sound vibrate".
        String[] switches = {"sound", "", "sound vibrate"};
        for (int i = 0; i < switches.length; i++) {
            sound.setChecked(switches[i].contains("sound"));
            vibrate.setChecked(switches[i].contains("vibrate"));
            String text = "消息" + i;
            wang.publish("01002", Im.text("王芳", "p-s" + i, text), 1, false);
            // Requiring exactly one notification means each new message replaced or removed the
            // previous round's.
            Im.waitFor(text, () -> shown().size() == 1 && read(shown().get(0)).equals("王芳|" + text));
            NotificationChannel channel = manager().getNotificationChannel(shown().get(0).getChannelId());
            // trim turns the "sound " of round 0 into "sound" and leaves "" when neither setting
            // is on.
            assertEquals(switches[i], ((channel.getSound() != null ? "sound " : "") + (channel.shouldVibrate() ? "vibrate" : "")).trim());
        }
        wang.disconnect();
    }

    /** The open chat posts nothing; a group's notice is titled by the group, names the sender and replaces its last one, also for a recall. */
    @Test
    public void openChatSilentGroupNamesSender() throws Exception {
        Im.group("g-push", "项目组", "1001", "1001", "1002");
        MainActivity main = Im.loginToMain("lina");
        MqttClient wang = Im.device("wangfang", "dev-wang"), zhang = Im.device("zhangwei", "dev-zhang");
        ChatActivityNew chat = Chats.openFrom(main, wang, "王芳");
        // The chat was opened from a message, so the wait is for that message's notification to go
        // before the silence check.
        Im.waitFor("the first notice gone", () -> shown().isEmpty());
        wang.publish("01002", Im.text("王芳", "p-2", "收到吗"), 1, false);
        Im.waitFor("the message in the chat", () -> Chats.bubble(chat, Chats.count(chat) - 1).startsWith("收到吗"));
        // The message reached the open chat's bubbles, yet nothing was posted.
        assertTrue(shown().isEmpty());

        zhang.publish("1g-push", Im.text("张伟", "p-3", "开会了"), 1, false);
        Im.waitFor("the group's notification", () -> shown().size() == 1);
        // A group notice is titled by the group name and its text is sender:message.
        assertEquals("项目组|张伟:开会了", read(shown().get(0)));
        zhang.publish("1g-push", Im.text("张伟", "p-4", "在302"), 1, false);
        Im.waitFor("the group's next notification", () -> read(shown().get(0)).equals("项目组|张伟:在302"));
        // The second group message updated the same notification instead of adding one.
        assertEquals(1, shown().size());
        // the recall of that same message notifies again
        zhang.publish("1g-push", new org.json.JSONObject().put("un", "张伟").put("mi", "p-4").put("ct", 10).put("msg", "").toString().getBytes("UTF-8"), 1, false);
        // The recall carries the same mi p-4 as the previous message, ct 10 and an empty msg. It
        // must update the group's notice once more, to the recall text.
        Im.waitFor("the recall's notification", () -> read(shown().get(0)).equals("项目组|张伟 撤回了一条消息"));
        wang.disconnect();
        zhang.disconnect();
    }

    /** Tapped while the app is closed, the app starts first and the main screen opens the target (a sign-in reminder's: sign-in). */
    @Test
    public void tapWithAppClosedStartsAppFirst() throws Exception {
        // Clearing this static flag makes IntentInterceptActivity act as if the app were closed.
        MainActivity.IS_CREATE = false;
        Intent reminder = IntentInterceptActivity.createSignInIntent(Im.app(), new Intent());
        Activity tap = Robolectric.buildActivity(IntentInterceptActivity.class, reminder).setup().get();
        // With the app closed, the tap first starts AppStartActivity, not the sign-in screen.
        assertEquals(AppStartActivity.class.getName(), shadowOf(tap).getNextStartedActivity().getComponent().getClassName());
        MainActivity main = Im.loginToMain("lina");
        // After login, the main screen itself starts the reminder's target, SignInActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());

        // with the main screen up it opens at once
        tap = Robolectric.buildActivity(IntentInterceptActivity.class, reminder).setup().get();
        // With MainActivity created, the same tap goes straight to SignInActivity.
        assertEquals(SignInActivity.class.getName(), shadowOf(tap).getNextStartedActivity().getComponent().getClassName());
    }
}
