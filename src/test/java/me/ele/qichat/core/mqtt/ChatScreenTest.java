package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    @Before
    public void setUp() {
        Im.reset();
    }

    @After
    public void tearDown() {
        Im.tearDown();
    }

    @Test
    public void sendInSingleChatAndGroupThenReplyShows() throws Exception {
        Im.group("g-send", "发送组", "1001", "1001", "1002", "1003");
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang"), wang = Im.device("wangfang", "dev-wang");
        List<String> toZhang = Chats.inbox(zhang), toWang = Chats.inbox(wang);
        zhang.publish("01002", Im.text("张伟", "m-10", "在吗"), 1, false);
        Im.waitFor("the conversation", () -> ((android.widget.ListView) main.findViewById(me.ele.qichat.R.id.msglistView)).getAdapter().getCount() == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        Im.waitFor("the history", () -> Chats.count(chat) == 1);

        Chats.send(chat, "收到");
        assertEquals("收到|sending", Chats.last(chat));
        Im.waitFor("the ack", () -> Chats.last(chat).equals("收到|"));
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        assertTrue(toZhang.get(0), toZhang.get(0).startsWith("01002/1002 ") && toZhang.get(0).contains("\"msg\":\"收到\""));
        zhang.publish("01002", Im.text("张伟", "m-11", "好的"), 1, false);
        Im.waitFor("the reply", () -> Chats.count(chat) == 3 && Chats.last(chat).equals("好的|"));

        wang.publish("1g-send", Im.text("王芳", "m-12", "大家好"), 1, false);
        Im.waitFor("the group conversation", () -> ((android.widget.ListView) main.findViewById(me.ele.qichat.R.id.msglistView)).getAdapter().getCount() == 2);
        ChatActivityNew group = Chats.open(main, 0);
        Im.waitFor("the group history", () -> Chats.count(group) == 1);
        Chats.send(group, "你好");
        Im.waitFor("the group ack", () -> Chats.last(group).equals("你好|"));
        Im.waitFor("wang's copy", () -> toWang.size() == 1);
        assertTrue(toWang.get(0), toWang.get(0).startsWith("1g-send/1002 "));
        zhang.disconnect();
        wang.disconnect();
    }

    @Test
    public void failedSendShowsFailedAndIsResent() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        zhang.publish("01002", Im.text("张伟", "m-20", "在吗"), 1, false);
        Im.waitFor("the conversation", () -> ((android.widget.ListView) main.findViewById(me.ele.qichat.R.id.msglistView)).getAdapter().getCount() == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        Im.network(false);
        Im.device("lina", MQTTUtil.deviceId).disconnect(); // the session drops meanwhile
        Im.waitFor("the app's session gone", () -> !Stands.broker.isConnected("1002"));
        Chats.send(chat, "还在吗");
        Im.waitFor("the failure", () -> Chats.last(chat).equals("还在吗|failed"));
        assertEquals("2", Im.query("SELECT message_status FROM r_s_1001_1002 WHERE message = '还在吗'"));

        Im.network(true);
        Im.waitFor("connected again", () -> MQTTUtil.STATUS_CONN == 1);
        Chats.row(chat, Chats.count(chat) - 1).findViewById(me.ele.qichat.R.id.iv_fail_icon).performClick();
        Chats.confirm();
        try { Im.waitFor("the resend", () -> Chats.last(chat).equals("还在吗|") && toZhang.size() == 1); } catch (AssertionError e) {
            System.out.println("DBG " + Chats.last(chat) + " " + toZhang + " " + com.eldaza.mqttsdk.MQTTUtil.STATUS_CONN + " " + com.eldaza.mqttsdk.MQTTUtil.doConnect + " " + com.eldaza.mqttsdk.MQTTUtil.reconectCount + " " + me.ele.qichat.Stands.broker.isConnected("1002") + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); throw e; }
        assertTrue(toZhang.get(0), toZhang.get(0).contains("还在吗"));
        zhang.disconnect();
    }
}
