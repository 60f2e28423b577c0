package me.ele.qichat.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.eldaza.mqttsdk.MQTTUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.widgets.NumberRadioButton;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** The main screen opens on the conversations, each tab button shows its page, back asks twice. */
    @Test
    public void tabsAndBack() throws ReflectiveOperationException {
        MainActivity main = Ui.main("lina");
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("企聊", title(main));
        String[] tabs = {"通讯录", "我的", "工作", "消息", "我的"};
        int[] pages = {1, 3, 2, 0, 3};
        String[] titles = {"联系人", "我", "工作台", "企聊", "我"};
        for (int i = 0; i < tabs.length; i++) {
            Ui.tapText(main, tabs[i]);
            assertEquals(tabs[i], pages[i], pager.getCurrentItem());
            assertEquals(titles[i], title(main));
        }
        assertTrue(Ui.shows(main, "退出登录")); // the user centre's page is the one shown

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // a second press within 2 s ends the process (System.exit), which a test can't take: disarm it
        Field armed = MainActivity.class.getDeclaredField("exitPressed");
        armed.setAccessible(true);
        armed.set(null, false);
    }

    /** New messages raise the count on the conversations tab; reading them clears it. */
    @Test
    public void unreadBadgeFollowsNewMessages() throws Exception {
        MainActivity main = Ui.mainSynced("lina");
        Ui.waitFor("online", () -> MQTTUtil.STATUS_CONN == 1 && Stands.broker.isConnected("1002"));
        NumberRadioButton home = main.findViewById(R.id.rb_tab_home);
        assertFalse(badge(home).contains("1"));
        MqttClient wang = device("wangfang");
        wang.publish("01002", text("王芳", "m-1", "在吗"), 1, false);
        Ui.waitFor("badge 1", () -> badge(home).contains("1"));
        wang.publish("01002", text("王芳", "m-2", "开会了"), 1, false);
        Ui.waitFor("badge 2", () -> badge(home).contains("2"));
        wang.disconnect();
        ListView list = main.findViewById(R.id.msglistView);
        list.performItemClick(list.getChildAt(0), 0, 0); // read the conversation
        Robolectric.buildActivity(ChatActivityNew.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        Ui.waitFor("badge gone", () -> badge(home).equals(Arrays.asList("消息")));
    }

    /** A chat from someone new puts her first among the recent contacts; the closed screen leaves no chat listener behind. */
    @Test
    public void recentContactsFollowNewChats() throws Exception {
        MainActivity main = Ui.mainSynced("lina");
        Ui.waitFor("online", () -> MQTTUtil.STATUS_CONN == 1 && Stands.broker.isConnected("1002"));
        Ui.tapText(main, "通讯录");
        View recent = main.findViewById(R.id.recyclerview_contact);
        Ui.waitFor("recent contacts", () -> Ui.texts(recent).contains("王芳"));
        assertFalse(Ui.texts(recent).contains("孙丽"));
        MqttClient sun = device("sunli");
        sun.publish("01002", text("孙丽", "m-1", "在吗"), 1, false);
        sun.disconnect();
        Ui.waitFor("孙丽 among them", () -> Ui.texts(recent).contains("孙丽"));

        Ui.mainScreen.pause().stop().destroy();
        Field slot = RoomManager.class.getDeclaredField("singleChatListener");
        slot.setAccessible(true);
        assertNull(slot.get(null)); // else it keeps the contacts tab and the closed screen
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_headtitle)).getText().toString();
    }

    /** The texts the tab button draws (its label and the count on its corner). */
    private static List<String> badge(NumberRadioButton tab) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        tab.measure(200, 100);
        tab.draw(canvas);
        ShadowLegacyCanvas c = Shadow.extract(canvas);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < c.getTextHistoryCount(); i++) out.add(c.getDrawnTextEvent(i).text);
        return out;
    }

    /** Another user's phone: a plain MQTT client on the IM stand-in with that user's token. */
    static MqttClient device(String user) throws Exception {
        String login = Stands.backend.baseUrl() + "/appservice/user/login?username=" + user + "&password=Qichat@2024";
        String token;
        try (InputStream in = new URL(login).openStream()) {
            token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        }
        MqttClient c = new MqttClient("tcp://127.0.0.1:" + Stands.broker.getPort(), "dev-" + user, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName(token);
        o.setPassword("0".toCharArray());
        c.connect(o);
        return c;
    }

    static byte[] text(String fromName, String id, String msg) throws Exception {
        return new JSONObject().put("un", fromName).put("mi", id).put("ct", 0).put("msg", msg).toString().getBytes("UTF-8");
    }
}
