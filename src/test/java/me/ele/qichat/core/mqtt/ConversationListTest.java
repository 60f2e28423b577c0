/*
 * Drives the main screen's conversation list with messages sent from other clients. The first test
 * deletes a conversation from its long-press menu and checks that the hide is written to the
 * room_list table. It then rebuilds the main screen to show that the hide survives, and expects a
 * new message to bring the row back. The second test checks that a sender whose id is too large
 * for an int still gets a row.
 */
package me.ele.qichat.core.mqtt;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.widget.ListView;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.server.MqttBroker;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    @Test
    public void deletedConversationStaysHiddenAfterRestartUntilANewMessage() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        MqttClient zhang = Im.device("zhangwei", "dev-zhang");
        zhang.publish("01002", Im.text("张伟", "m-3", "在吗"), 1, false);
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the conversation", () -> list.getAdapter().getCount() == 1);

        // The first menu item must be the delete entry; it is then triggered through its item id,
        // just as a tap on it would be.
        Menu menu = Im.longPress(main, list, 0);
        assertEquals("删除该聊天", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Im.waitFor("the conversation hidden", () -> list.getAdapter().getCount() == 0);
        // Both columns must read zero: the row is hidden and its unread count is cleared. This is
        // why the row that comes back later shows a count of 1, not 2.
        Im.waitFor("the hide stored", () -> "0 0".equals(Im.query("SELECT show_flag, new_message_count FROM room_list WHERE chat_id = '1001'")));

        main.finish();
        // A new activity built with setup() loads the list afresh, so an empty adapter here shows
        // that the hide comes from stored state and not from the finished screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView listAgain = again.findViewById(R.id.msglistView);
        assertEquals(0, listAgain.getAdapter().getCount());

        zhang.publish("01002", Im.text("张伟", "m-4", "回来了"), 1, false);
        Im.waitFor("the conversation back", () -> listAgain.getAdapter().getCount() == 1);
        // The expected row has the sender's name, the new text and an unread count of 1, because
        // the hide reset the count to zero.
        assertEquals("张伟 |回来了|1", Im.row(listAgain, 0));
        zhang.disconnect();
    }

    @Test
    public void aSenderWithAPhoneNumberIdIsListed() throws Exception {
        MainActivity main = Im.loginToMain("lina");
        // a sender whose id is a phone number, past the int range
        Stands.broker.publishTo("1002", MqttBroker.topic(0, "13800000001/13800000001"), Im.text("访客", "m-5", "您好"));
        ListView list = main.findViewById(R.id.msglistView);
        Im.waitFor("the conversation", () -> list.getAdapter().getCount() == 1);
        assertEquals("访客 |您好|1", Im.row(list, 0));
    }
}
