/*
 * End-to-end Robolectric tests of the chat screen: the app is logged in as lina (id 1002), and
 * other users are separate MqttClient devices that publish to topics such as "01002" (one-to-one)
 * or "1g-…" (group). Each test waits for the main list to show a conversation, opens it through
 * Chats, acts on the screen, then checks the bubble text and status, the local database, or the
 * "topic payload" lines that Chats.inbox collects on the other devices. setUp snapshots the
 * backend's group ids and tearDown keeps only those, so groups made by Im.group in one test do not
 * leak into the next.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.eldaza.mqttsdk.MQTTUtil;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.ui.chat.AtListActivityNew;
import me.ele.qichat.ui.chat.ChooseChatActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.server.MqttBroker;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * Group ids the backend held before the test, restored in tearDown.
     */
    private java.util.Set<String> groups;

    @Before
    public void setUp() {
        groups = Chats.groups();
    }

    @After
    public void tearDown() {
        Chats.groupsBack(groups);
    }

    @Test
    public void sendInSingleChatAndGroupThenReplyShows() throws Exception {
        Im.group("g-send", "发送组", "1001", "1001", "1002", "1003");
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang"), wang = Im.device("wangfang", "dev-wang");
        List<String> toZhang = Chats.inbox(zhang), toWang = Chats.inbox(wang);
        zhang.publish("01002", Im.text("张伟", "m-10", "在吗"), 1, false);
        // A single incoming message is enough to create the conversation row on the main screen.
        Im.waitFor("the conversation", () -> Chats.rooms(main) == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        Im.waitFor("the history", () -> Chats.count(chat) == 1);

        Chats.send(chat, "收到");
        // Right after the tap the bubble shows its progress bar, so the status reads "sending"
        // until the broker acknowledges.
        assertEquals("收到|sending", Chats.last(chat));
        Im.waitFor("the ack", () -> Chats.last(chat).equals("收到|"));
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        // The payload is JSON with the text under "msg", and the inbox line starts with the topic
        // minus its time part.
        assertTrue(toZhang.get(0), toZhang.get(0).startsWith("01002/1002 ") && toZhang.get(0).contains("\"msg\":\"收到\""));
        zhang.publish("01002", Im.text("张伟", "m-11", "好的"), 1, false);
        // Three rows: zhang's first message, the reply sent here, and zhang's second message.
        Im.waitFor("the reply", () -> Chats.count(chat) == 3 && Chats.last(chat).equals("好的|"));

        wang.publish("1g-send", Im.text("王芳", "m-12", "大家好"), 1, false);
        Im.waitFor("the group conversation", () -> Chats.rooms(main) == 2);
        // Position 0 relies on the conversation with the newest message being listed first.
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
        Im.waitFor("the conversation", () -> Chats.rooms(main) == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        // Connecting a second client with the app's own device id makes the broker drop the app's
        // session, as MQTT does for a duplicate client id; together with the network being off,
        // the next send cannot go out.
        Im.network(false);
        Im.device("lina", MQTTUtil.deviceId).disconnect(); // the session drops meanwhile
        Im.waitFor("the app's session gone", () -> !Stands.broker.isConnected("1002"));
        Chats.send(chat, "还在吗");
        Im.waitFor("the failure", () -> Chats.last(chat).equals("还在吗|failed"));
        // The failed message is stored with status "2" in the one-to-one table for users 1001 and
        // 1002.
        assertEquals("2", Im.query("SELECT message_status FROM r_s_1001_1002 WHERE message = '还在吗'"));

        Im.network(true);
        Im.waitFor("connected again", () -> MQTTUtil.STATUS_CONN == 1);
        // Tapping the failure icon asks for confirmation, and confirm() accepts the resend.
        Chats.row(chat, Chats.count(chat) - 1).findViewById(R.id.iv_fail_icon).performClick();
        Chats.confirm();
        // An inbox of exactly one line shows that the first, failed attempt never reached zhang.
        Im.waitFor("the resend", () -> Chats.last(chat).equals("还在吗|") && toZhang.size() == 1);
        assertTrue(toZhang.get(0), toZhang.get(0).contains("还在吗"));
        zhang.disconnect();
    }

    @Test
    public void expressionFromThePanelShowsAsItsImage() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        chat.findViewById(R.id.expBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = chat.findViewById(R.id.expView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Measured at a fixed 720 by 500 before the search below looks through its child grids.
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // The grid is chosen by its 21-item adapter rather than by an id.
        GridView common = Chats.find(panel, GridView.class, g -> g.getAdapter().getCount() == 21);
        common.performItemClick(null, 0, 0); // the first: [微笑]
        EditText input = chat.findViewById(R.id.msgText);
        input.append("好");
        // "[微笑]" is four characters, so one ImageSpan within offsets 0 to 4 means the code is
        // drawn as an image and the appended "好" is not.
        assertEquals(1, input.getText().getSpans(0, 4, ImageSpan.class).length);
        chat.findViewById(R.id.btn_send).performClick();
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        // On the wire the expression travels as its text code, not as an image.
        assertTrue(toZhang.get(0), toZhang.get(0).contains("\"msg\":\"[微笑]好\""));
        TextView bubble = Chats.row(chat, Chats.count(chat) - 1).findViewById(R.id.tv_content_text);
        ImageSpan[] spans = ((Spanned) bubble.getText()).getSpans(0, bubble.getText().length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, ((Spanned) bubble.getText()).getSpanStart(spans[0]));
        // The span covers exactly the four characters of the code at the start of the bubble.
        assertEquals(4, ((Spanned) bubble.getText()).getSpanEnd(spans[0]));
        zhang.disconnect();
    }

    @Test
    public void mentionPickedFromTheMemberListGoesInTheTopic() throws Exception {
        Im.group("g-at", "提及组", "1001", "1001", "1002", "1003");
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang"), wang = Im.device("wangfang", "dev-wang");
        List<String> toZhang = Chats.inbox(zhang), toWang = Chats.inbox(wang);
        wang.publish("1g-at", Im.text("王芳", "m-30", "开会"), 1, false);
        Im.waitFor("the group conversation", () -> Chats.rooms(main) == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        EditText input = chat.findViewById(R.id.msgText);
        Chats.mention(chat, "张伟");
        // Picking a member inserts "@" plus the name at the start of the input.
        assertTrue(input.getText().toString(), input.getText().toString().startsWith("@张伟"));
        input.append("看一下");
        chat.findViewById(R.id.btn_send).performClick();
        Im.waitFor("both copies", () -> toZhang.size() == 2 && toWang.size() == 1); // zhang also got wang's
        // Mentioning adds the picked member's id (1001) as a third topic segment, while wang's
        // copy keeps the plain group topic.
        assertTrue(toZhang.get(1), toZhang.get(1).startsWith("1g-at/1002/1001 ") && toZhang.get(1).contains("看一下"));
        assertTrue(toWang.get(0), toWang.get(0).startsWith("1g-at/1002 "));
        zhang.disconnect();
        wang.disconnect();
    }

    @Test
    public void revokedMessagesAreReplacedOnBothSides() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟");
        Chats.send(chat, "说错了");
        Im.waitFor("the ack", () -> Chats.last(chat).equals("说错了|") && toZhang.size() == 1);
        // Row 0 holds the opening message from openFrom, so row 1 is the message just sent.
        Chats.pick(Chats.longPress(chat, 1), "撤回");
        Im.waitFor("the revoke", () -> Chats.last(chat).equals("你撤回了一条消息|") && toZhang.size() == 2);
        // The payload starts after the first space; JSONObject skips the leading space, and "mi"
        // is the message id.
        String id = new JSONObject(toZhang.get(0).substring(toZhang.get(0).indexOf(' '))).getString("mi");
        JSONObject revoke = new JSONObject(toZhang.get(1).substring(toZhang.get(1).indexOf(' ')));
        // The revoke reuses the original id and carries content type 10.
        assertEquals(id + " 10", revoke.getString("mi") + " " + revoke.getInt("ct"));

        zhang.publish("01002", Im.text("张伟", "m-40", "发错了"), 1, false);
        Im.waitFor("zhang's message", () -> Chats.last(chat).equals("发错了|"));
        // An incoming revoke is built by hand: the same "mi" as the message to withdraw, "ct" 10
        // and an empty text.
        zhang.publish("01002", new JSONObject().put("un", "张伟").put("mi", "m-40").put("ct", 10).put("msg", "").toString().getBytes("UTF-8"), 1, false);
        Im.waitFor("zhang's revoke", () -> Chats.last(chat).equals("张伟 撤回了一条消息|"));
        // Im.query joins the columns with a space; the row keeps its id but becomes type 10 with
        // the revoke notice as its text.
        assertEquals("10 张伟 撤回了一条消息", Im.query("SELECT message_type, message FROM r_s_1001_1002 WHERE id = 'm-40'"));
        zhang.disconnect();
    }

    @Test
    public void phoneNumberInANoticeAsksThenDials() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        // The broker publishes straight to user 1002 on a type-3 topic, and the phone number is
        // wrapped in a mobile tag.
        Stands.broker.publishTo("1002", MqttBroker.topic(3, "v-hr"), new JSONObject().put("mn", "人事通知").put("mi", "n-50").put("ct", 0)
                .put("msg", "请致电<mobile>13800000001</mobile>确认").toString().getBytes("UTF-8"));
        Im.waitFor("the notice conversation", () -> Chats.rooms(main) == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        Im.waitFor("the notice", () -> Chats.count(chat) == 1);
        TextView text = Chats.row(chat, 0).findViewById(R.id.tv_content_text);
        // The tag is stripped from the shown text, but the number stays.
        assertEquals("请致电13800000001确认", text.getText().toString());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Tapping the number opens a confirmation dialog before any call starts.
        links[0].onClick(text);
        assertEquals("你确定要拨打:13800000001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        Chats.confirm();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        // After confirming, the screen starts ACTION_CALL with a tel: URI for the number.
        assertEquals(Intent.ACTION_CALL + " tel:13800000001", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void messageForwardedToAnotherChat() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang"), wang = Im.device("wangfang", "dev-wang");
        List<String> toWang = Chats.inbox(wang);
        wang.publish("01002", Im.text("王芳", "m-60", "早"), 1, false);
        // Wang's message arrives first, so zhang's later one puts zhang's conversation on top, and
        // openFrom opens row 0.
        ChatActivityNew chat = Chats.openFrom(main, zhang, "张伟"); // zhang's is on top
        Chats.pick(Chats.longPress(chat, 0), "转发");
        Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChooseChatActivity chooser = Robolectric.buildActivity(ChooseChatActivity.class, choose).setup().get();
        ListView rooms = chooser.findViewById(R.id.at_listview);
        Im.waitFor("the other chats", () -> rooms.getVisibility() == View.VISIBLE);
        // The chooser lists its header and wang's chat; the chat being forwarded from is left out.
        assertEquals(2, rooms.getAdapter().getCount()); // the header and wang's chat, not this one
        rooms.performItemClick(null, 1, 1);
        assertEquals("王芳", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        Chats.confirm();
        // The chooser's result is handed back to the chat screen by hand, which triggers the
        // forward.
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("消息已转发", ShadowToast.getTextOfLatestToast());
        Im.waitFor("wang's copy", () -> toWang.size() == 1);
        // Row 0 of zhang's chat was "在吗", and it reaches wang as a one-to-one message on topic
        // 01002.
        assertTrue(toWang.get(0), toWang.get(0).startsWith("01002/1002 ") && toWang.get(0).contains("\"msg\":\"在吗\""));
        zhang.disconnect();
        wang.disconnect();
    }

    @Test
    public void mentionErasedByOneBackspaceLeavesTheTopic() throws Exception {
        Im.group("g-at2", "提及组二", "1001", "1001", "1002");
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        List<String> toZhang = Chats.inbox(zhang);
        zhang.publish("1g-at2", Im.text("张伟", "m-80", "在"), 1, false);
        Im.waitFor("the group conversation", () -> Chats.rooms(main) == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        EditText input = chat.findViewById(R.id.msgText);
        input.setText("请");
        // The cursor sits after "请", so the mention is inserted there rather than at the start.
        input.setSelection(1);
        Chats.mention(chat, "张伟");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // One delete key press removes the whole mention, not just its last character.
        assertEquals("请", input.getText().toString()); // the whole mention at once
        input.append("看");
        chat.findViewById(R.id.btn_send).performClick();
        Im.waitFor("zhang's copy", () -> toZhang.size() == 1);
        // With the mention gone, the topic has no mentioned-member segment.
        assertTrue(toZhang.get(0), toZhang.get(0).startsWith("1g-at2/1002 ") && toZhang.get(0).contains("请看"));
        zhang.disconnect();
    }

    @Test
    public void mutedOrRemovedMemberCannotSend() throws Exception {
        Im.group("g-rule", "规矩组", "1001", "1001", "1002", "1003");
        MainActivity main = Im.loginToMain("lina");
        MqttClient wang = Im.device("wangfang", "dev-wang");
        List<String> toWang = Chats.inbox(wang);
        wang.publish("1g-rule", Im.text("王芳", "m-90", "开始"), 1, false);
        Im.waitFor("the group conversation", () -> Chats.rooms(main) == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        Im.waitFor("the history", () -> Chats.count(chat) == 1);

        // Zhang, acting through the backend, turns the group's mute state on with "1"; the screen
        // learns of it and shows the ban banner.
        Im.post("zhangwei", "/appservice/muc/updateGroupShutUpState", new JSONObject().put("groupid", "g-rule").put("state", "1"));
        Im.waitFor("the ban banner", () -> chat.findViewById(R.id.tv_ban).getVisibility() == View.VISIBLE);
        Chats.send(chat, "可以说吗");
        // While muted, send leaves the text in the input, which shows nothing was sent.
        assertEquals("可以说吗", ((EditText) chat.findViewById(R.id.msgText)).getText().toString()); // held back
        Im.post("zhangwei", "/appservice/muc/updateGroupShutUpState", new JSONObject().put("groupid", "g-rule").put("state", "0"));
        Im.waitFor("the banner gone", () -> chat.findViewById(R.id.tv_ban).getVisibility() == View.GONE);
        Chats.send(chat, "可以说了");
        Im.waitFor("wang's copy", () -> toWang.size() == 1);
        // Wang receives exactly one message, the one sent after unmuting.
        assertTrue(toWang.get(0), toWang.get(0).contains("可以说了")); // the muted one never went

        Im.post("zhangwei", "/appservice/muc/removeMembers", new JSONObject().put("groupid", "g-rule").put("memberids", new JSONArray().put("1002")));
        // Removing member 1002 (lina) sets a nonzero kick flag for the group, which the send path
        // then checks.
        Im.waitFor("the removal", () -> RoomManager.getKickFlag("g-rule") != 0);
        Chats.send(chat, "还在吗");
        assertEquals("抱歉！你已被移除此群", ShadowToast.getTextOfLatestToast());
        // As with muting, the text stays in the input after the refused send.
        assertEquals("还在吗", ((EditText) chat.findViewById(R.id.msgText)).getText().toString());
        wang.disconnect();
    }
}
