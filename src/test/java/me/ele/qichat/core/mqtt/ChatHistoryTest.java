/*
 * Checks that a group's chat history is fetched from the server one page at a time. The setup
 * routes every message the broker sees into the backend's record store, so messages published
 * while the user is offline exist only there. The teardown restores the group list, detaches that
 * listener and empties the records. The test then goes from the chat header through the
 * member-info screen to the history screen, and swipes to pull older pages.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.mqtt.ui.ChatHistoryActivity;
import me.ele.qichat.ui.chat.ChatGroupMemberInfoAct;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
    private java.util.Set<String> groups;

    @Before
    public void setUp() {
        // Saved here and handed back in tearDown, so the group the test creates does not stay in
        // the group list for later tests.
        groups = Chats.groups();
        // Recording each publish is what gives the server a history to page through; without it
        // the history screen would have nothing to load.
        Stands.broker.setPublishListener(Stands.backend.store()::record);
    }

    @After
    public void tearDown() {
        Chats.groupsBack(groups);
        Stands.broker.setPublishListener(null);
        // The records are cleared while holding the store's monitor, so each test starts with an
        // empty server history.
        synchronized (Stands.backend.store()) {
            Stands.backend.store().chatRecords.clear();
        }
    }

    @Test
    public void historyComesFromTheServerPageByPage() throws Exception {
        Im.group("g-hist", "历史组", "1001", "1001", "1002");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        for (int i = 1; i <= 25; i++) { // while lina is offline: only the server keeps them
            zhang.publish("1g-hist", Im.text("张伟", "h-" + i, "第" + i + "条"), 1, false);
        }
        MainActivity main = Im.loginToMain("lina");
        // This message is sent after login, so it reaches the open conversation live. The chat
        // then shows exactly one message, and the other 25 stay on the server.
        zhang.publish("1g-hist", Im.text("张伟", "h-26", "第26条"), 1, false);
        Im.waitFor("the group conversation", () -> Chats.rooms(main) == 1);
        ChatActivityNew chat = Chats.open(main, 0);
        Im.waitFor("the message", () -> Chats.count(chat) == 1);

        chat.findViewById(R.id.btn_headtext).performClick();
        Intent info = shadowOf(chat).getNextStartedActivity();
        ChatGroupMemberInfoAct detail = Robolectric.buildActivity(ChatGroupMemberInfoAct.class, info).setup().get();
        detail.findViewById(R.id.ll_history).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class, open).setup().get();
        // Lets the history screen's first request run before the test starts polling the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The first page holds the newest 20 of the 26 records. That is messages 7 through 26 (26
        // - 20 + 1 = 7), with the oldest at the top.
        Im.waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("第7条", Chats.text(list, 0));
        assertEquals("第26条", Chats.text(list, 19));

        SwipeRefreshLayout refresh = history.findViewById(R.id.layout_refresh);
        // A pull-to-refresh asks for the page before message 7. Only 6 remain, so the list grows
        // from 20 to 26 and message 1 moves to the top.
        Chats.refresh(refresh);
        Im.waitFor("the older page", () -> list.getAdapter().getItemCount() == 26);
        assertEquals("第1条", Chats.text(list, 0));
        // Nothing older is left, so a further refresh only brings the toast saying there is no
        // more.
        Chats.refresh(refresh);
        Im.waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        zhang.disconnect();
    }
}
