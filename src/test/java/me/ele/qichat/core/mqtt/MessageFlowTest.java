/*
 * Sends messages from other users' Paho clients through the stub broker into the logged-in app,
 * then checks the conversation list, the local Message.db and the chat screen. Each test logs in
 * with Im.loginToMain, connects device clients and publishes on topics. Im.waitFor idles the main
 * looper until the expected state shows, and only then does the test assert. The tests cover
 * single-chat ordering and unread counts, a group message followed by a system notice on the
 * sys_group topic, and a repeated delivery counted once plus a mention flag.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.server.MqttBroker;

@RunWith(RobolectricTestRunner.class)
public class MessageFlowTest {
    @Test
    public void singleChatMessageArrives() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient wang = Im.device("wangfang", "dev-wang");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        // Single-chat topics are the logged-in user's id 1002 with a 0 prefix; group topics below
        // use a 1 prefix on the group id.
        wang.publish("01002", Im.text("王芳", "m-0", "早"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        // Waiting between the two publishes makes the first conversation arrive before the second,
        // so the newer one is at position 0.
        Im.waitFor("the first conversation", () -> list.getAdapter().getCount() == 1);
        zhang.publish("01002", Im.text("张伟", "m-1", "你好"), 1, false);
        Im.waitFor("the second conversation", () -> list.getAdapter().getCount() == 2);
        // Im.row gives name|last message|unread count; the adapter renders the name with a
        // trailing space, and one unread message shows as 1.
        assertEquals("张伟 |你好|1", Im.row(list, 0));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Im.app().getDatabasePath("Message.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Only the first row is read; this sender sent one message, so it must be m-1 with from_id
        // 1001.
        try (Cursor c = db.rawQuery("SELECT id, from_id, message FROM r_s_1001_1002", null)) {
            c.moveToFirst();
            assertEquals("m-1 1001 你好", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        db.close();

        // Robolectric only records started activities, so the intent is taken from the shadow and
        // the chat screen is built by hand.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivityNew.class.getName(), open.getComponent().getClassName());
        // Going through pause, stop and destroy stands for opening the chat and leaving it, after
        // which the row's count field must be empty.
        Robolectric.buildActivity(ChatActivityNew.class, open).setup().pause().stop().destroy(); // opened, then left
        Im.waitFor("the count cleared", () -> Im.row(list, 0).equals("张伟 |你好|"));
        wang.disconnect();
        zhang.disconnect();
    }

    @Test
    public void groupMessageAndGroupNoticeArrive() throws Exception {
        // The group is put on the backend before login so the app finds it when it loads its
        // groups.
        Im.group("g-msg", "项目组", "1001", "1002", "1003");
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        zhang.publish("1g-msg", Im.text("张伟", "m-2", "开会了"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the group conversation", () -> list.getAdapter().getCount() == 1);
        System.out.println("ROW " + Im.row(list, 0));
        // The broker pushes this notice straight to client 1002, not through a device client; the
        // wait below expects the row to then start with the notice's msg value.
        Stands.broker.publishTo("1002", MqttBroker.topic(2, "sys_group"), new JSONObject().put("mi", "n-1").put("ct", 13)
                .put("si", "1001").put("sn", "张伟").put("gi", "g-msg").put("mn", "项目组").put("msg", "新项目组").toString().getBytes("UTF-8"));
        Im.waitFor("the renamed group", () -> Im.row(list, 0).startsWith("新项目组"));
        System.out.println("ROW " + Im.row(list, 0));
        zhang.disconnect();
    }

    @Test
    public void duplicateCountsOnceAndMentionIsFlagged() throws Exception {
        Im.group("g-rules", "规则组", "1001", "1001", "1002");
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        ListView list = main.findViewById(R.id.msglistView);
        // Publishing the same bytes twice repeats message id m-5; it must count once, so after m-6
        // the unread count is 2, not 3.
        byte[] once = Im.text("张伟", "m-5", "一次");
        zhang.publish("01002", once, 1, false);
        zhang.publish("01002", once, 1, false); // delivered again: counted once
        zhang.publish("01002", Im.text("张伟", "m-6", "两次"), 1, false);
        Im.waitFor("two unread", () -> list.getAdapter().getCount() == 1 && Im.row(list, 0).equals("张伟 |两次|2"));

        // Sent on the group topic with a /1002 suffix; the group row moves to position 0 with
        // atView visible, while the single chat, now at position 1, keeps atView gone.
        zhang.publish("1g-rules/1002", Im.text("张伟", "m-8", "@李娜 看一下"), 1, false); // a mention
        Im.waitFor("the group on top", () -> Im.row(list, 0).startsWith("规则组 |"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.atView).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.atView).getVisibility());
        zhang.disconnect();
    }
}
